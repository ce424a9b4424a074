package com.dalmeren;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int about_app_desc1=0x7f060001;
        public static final int about_app_desc2=0x7f060002;
        public static final int about_app_name=0x7f060000;
        public static final int adBanner=0x7f060012;
        public static final int adView=0x7f06000f;
        public static final int layoutData=0x7f060015;
        public static final int layoutTopHeadings=0x7f060009;
        public static final int layoutWeekButtons=0x7f060003;
        public static final int listViewData=0x7f060011;
        public static final int menu_about=0x7f060019;
        public static final int menu_database_data=0x7f06001a;
        public static final int progressBar=0x7f060010;
        public static final int textViewCallTime=0x7f06000c;
        public static final int textViewCompanyName=0x7f060014;
        public static final int textViewConferenceCall=0x7f060018;
        public static final int textViewCurrentDate=0x7f060006;
        public static final int textViewData=0x7f06000a;
        public static final int textViewDataSource=0x7f060007;
        public static final int textViewEarningTime=0x7f06000b;
        public static final int textViewEstimate=0x7f06000d;
        public static final int textViewNextDay=0x7f060005;
        public static final int textViewNoDataMSG=0x7f060013;
        public static final int textViewPeriod=0x7f060016;
        public static final int textViewPreviousDay=0x7f060004;
        public static final int textViewTime=0x7f060017;
        public static final int viewLine=0x7f060008;
        public static final int viewLine2=0x7f06000e;
    }
    public static final class layout {
        public static final int about_view=0x7f030000;
        public static final int main=0x7f030001;
        public static final int offline_data=0x7f030002;
        public static final int view_data=0x7f030003;
    }
    public static final class menu {
        public static final int main_menu=0x7f050000;
    }
    public static final class string {
        public static final int about_app_desc1=0x7f040002;
        public static final int about_app_desc2=0x7f040003;
        public static final int app_name=0x7f040000;
        public static final int app_name_version=0x7f040001;
    }
}
