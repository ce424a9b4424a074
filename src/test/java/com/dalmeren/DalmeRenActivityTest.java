/*
 * Drives the main screen through Robolectric against a local calendar page server reached as the
 * HTTP proxy, checking what each loaded day shows, which rows reach the database, and the menu and
 * calendar-event intents. Each page test starts a server fixed to a given today, launches the app
 * and waits until the progress bar hides; the server is stopped after every test. Day navigation
 * is checked through the URL the activity builds, the header date and the previous-day link's
 * state. Stored rows are read back through the database adapter, so tests can check that rereading
 * a day adds no duplicates.
 */
package com.dalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalmeren.bean.EarningsWhispers;
import com.dalmeren.database.DalmeRenAdapter;

import calendarsite.CalendarPageServer;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DalmeRenActivityTest {

	/**
	 * The server's today: day=0 serves this Wednesday and day=-1 the Thursday after it, since the
	 * server subtracts the day number from today.
	 */
	protected static final LocalDate	WEDNESDAY	= LocalDate.of(2026, 12, 16);

	/**
	 * Set only by tests that serve a page; stopped after each test so its port and thread don't
	 * outlive it.
	 */
	protected CalendarPageServer		server		= null;

	@After
	public void stopServer() {
		if (this.server != null) {
			this.server.stop();
		}
	}

	@Test
	public void startShowsTheDayAndStoresItsRows() throws Exception {
		this.server = Start.serveCalendar(WEDNESDAY);
		final long began = System.currentTimeMillis();
		final DalmeRenActivity activity = Start.launch();
		// Launch returns only after the loading ad's delay has passed, so the elapsed time bounds
		// that delay from below.
		assertTrue("the loading ad stays five seconds", System.currentTimeMillis() - began >= 5000);
		assertEquals("Wednesday, December 16, 2026", activity.textViewCurrentDate.getText().toString());
		assertEquals("Online Data - Hit MENU Button for Cached Data", activity.textViewDataSource.getText().toString());
		assertEquals(3, activity.listViewData.getAdapter().getCount());
		assertEquals("Acme Widgets | Q3 2026 | 04:05 PM ET | 05:00 PM ET | $0.42", Start.shown(Start.row(activity.listViewData, 0)));
		// On the first day the previous-day link is disabled and drawn in opaque grey, 0xFF808080.
		assertFalse(activity.textViewPreviousDay.isEnabled());
		assertEquals(0xFF808080, activity.textViewPreviousDay.getCurrentTextColor());
		final ArrayList<EarningsWhispers> stored = stored(activity);
		assertEquals(3, stored.size());
		// Stored order need not match the page: the first stored row is not the first one shown.
		assertEquals("Copperline Mining", stored.get(0).getCompanyName());
		// Rows store the listed day with a zero time, not the moment they were loaded.
		assertEquals("2026-12-16 00:00:00", stored.get(0).getCurrentDate());
	}

	@Test
	public void nextThenPreviousLoadTheOtherDayAndBack() throws Exception {
		this.server = Start.serveCalendar(WEDNESDAY);
		final DalmeRenActivity activity = Start.launch();
		activity.textViewNextDay.performClick();
		// Waits into the loading ad's span, then checks that idling the main looper returns at
		// once, so the ad's wait does not hold the main thread.
		Thread.sleep(1000);
		final long idled = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the screen stays free while the loading ad shows", System.currentTimeMillis() - idled < 1000);
		Start.waitForPage(activity);
		// The next day asks for day=-1, which the server subtracts from today, giving the
		// Thursday.
		assertEquals("http://www.earningswhispers.com/calendar.asp?way=P&day=-1&s=n", activity.newURL);
		assertEquals("Thursday, December 17, 2026", activity.textViewCurrentDate.getText().toString());
		assertEquals("Redfield Motors | Q4 2026 | 06:45 AM ET | 10:00 AM ET | $2.05", Start.shown(Start.row(activity.listViewData, 0)));
		assertTrue(activity.textViewPreviousDay.isEnabled());
		assertEquals(0xFFFFFFFF, activity.textViewPreviousDay.getCurrentTextColor());
		activity.textViewPreviousDay.performClick();
		Start.waitForPage(activity);
		assertEquals("http://www.earningswhispers.com/calendar.asp?way=P&day=0&s=n", activity.newURL);
		assertEquals("Wednesday, December 16, 2026", activity.textViewCurrentDate.getText().toString());
		assertFalse(activity.textViewPreviousDay.isEnabled());
		// Wednesday's rows, read twice, are stored once beside Thursday's
		assertEquals(5, stored(activity).size());
	}

	@Test
	public void unreadablePageSaysNoConnection() throws Exception {
		// Binds a free port and closes it at once, so the proxy port then has nothing listening
		// and the page request cannot connect; no server is set, so the teardown skips it.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		}
		final DalmeRenActivity activity = Start.launch();
		assertEquals("No Internet Connection - Hit Menu Button for Cached Data", activity.textViewCurrentDate.getText().toString());
		assertEquals(View.GONE, activity.listViewData.getVisibility());
	}

	@Test
	public void dayWithoutRowsShowsNoDataMessage() throws Exception {
		// A Sunday, for which the served page is expected to hold no rows, so the no-data message
		// replaces the list.
		this.server = Start.serveCalendar(LocalDate.of(2026, 12, 20));
		final DalmeRenActivity activity = Start.launch();
		assertEquals("Sunday, December 20, 2026", activity.textViewCurrentDate.getText().toString());
		assertEquals(View.VISIBLE, activity.textViewNoDataMSG.getVisibility());
		assertEquals(View.GONE, activity.listViewData.getVisibility());
	}

	@Test
	public void aboutItemOpensAbout() throws Exception {
		// Built without waiting for a page, since only the options menu is used.
		final AboutActivity about = picked(Robolectric.buildActivity(DalmeRenActivity.class).setup().get(), R.id.menu_about, AboutActivity.class);
		assertEquals("Earnings Calendar 1.0", text(about, R.id.about_app_name));
		assertEquals(about.getString(R.string.about_app_desc1), text(about, R.id.about_app_desc1));
		assertEquals(about.getString(R.string.about_app_desc2), text(about, R.id.about_app_desc2));
	}

	@Test
	public void cachedDataItemListsStoredRowsNewestFirst() throws Exception {
		final DalmeRenActivity main = Robolectric.buildActivity(DalmeRenActivity.class).setup().get();
		final DalmeRenAdapter db = new DalmeRenAdapter(main).open();
		db.createRow("Acme Widgets", "Q3 2026", "04:05 PM ET", "05:00 PM ET", "$0.42", "2026-12-15 00:00:00");
		db.createRow("Bluewater Optics", "Q3 2026", "07:00 AM ET", "08:30 AM ET", "$0.31", "2026-12-16 00:00:00");
		// Same company, period and day as the row before, with a new estimate: createRow gives 0
		// and keeps the first row, so only two rows remain and the $0.31 estimate is the one
		// shown.
		assertEquals(0, db.createRow("Bluewater Optics", "Q3 2026", "07:00 AM ET", "08:30 AM ET", "$0.35", "2026-12-16 00:00:00"));
		db.close();
		final OfflineDataActivity offline = picked(main, R.id.menu_database_data, OfflineDataActivity.class);
		// The cached list orders by stored day, newest first, and adds the day as a last cell.
		assertEquals(2, offline.listViewData.getAdapter().getCount());
		assertEquals("Bluewater Optics | Q3 2026 | 07:00 AM ET | 08:30 AM ET | $0.31 | Wednesday, December 16, 2026",
				Start.shown(Start.row(offline.listViewData, 0)));
		assertEquals("Acme Widgets | Q3 2026 | 04:05 PM ET | 05:00 PM ET | $0.42 | Tuesday, December 15, 2026",
				Start.shown(Start.row(offline.listViewData, 1)));
	}

	@Test
	@Config(qualifiers = "es")
	public void tappingTimesOpensCalendarEventsOnBothLists() throws Exception {
		this.server = Start.serveCalendar(WEDNESDAY);
		final DalmeRenActivity main = Start.launch();
		// GregorianCalendar months start at 0, so 11 is December; 04:05 PM becomes hour 16, minute
		// 5, in the default time zone.
		final long earnings = new GregorianCalendar(2026, 11, 16, 16, 5).getTimeInMillis();
		final long call = new GregorianCalendar(2026, 11, 16, 17, 0).getTimeInMillis();
		assertEvents(main, Start.row(main.listViewData, 0), earnings, call);
		Start.row(main.listViewData, 2).findViewById(R.id.textViewTime).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		final OfflineDataActivity offline = picked(main, R.id.menu_database_data, OfflineDataActivity.class);
		// In the cached list the same row sits third, so both lists are checked on the same data
		// at different positions.
		assertEvents(offline, Start.row(offline.listViewData, 2), earnings, call);
	}

	/** Taps the row's time, then its call time, and checks the calendar events that they open. */
	protected static void assertEvents(Activity activity, ViewGroup acmeWidgets, long earnings, long call) {
		acmeWidgets.findViewById(R.id.textViewTime).performClick();
		assertEvent(shadowOf(activity).getNextStartedActivity(), "Acme Widgets earnings $0.42", earnings);
		acmeWidgets.findViewById(R.id.textViewConferenceCall).performClick();
		assertEvent(shadowOf(activity).getNextStartedActivity(), "Acme Widgets Conference Call", call);
	}

	protected static void assertEvent(Intent intent, String title, long begin) {
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("vnd.android.cursor.item/event", intent.getType());
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(begin, intent.getLongExtra("beginTime", 0));
		// Each event lasts 30 minutes: the end is 30 × 60000 = 1,800,000 ms after the start.
		assertEquals(begin + 30 * 60000, intent.getLongExtra("endTime", 0));
	}

	/** Picks the options menu item as a user does, and opens the activity that it starts. */
	protected static <T extends Activity> T picked(DalmeRenActivity main, int item, Class<T> opened) {
		// Routes the item through the window's options panel so the activity's own menu handling
		// runs; true means the item was handled.
		assertTrue(main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
		final Intent intent = shadowOf(main).getNextStartedActivity();
		// Compared by class name, since the intent names its target only as a component.
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		// Builds the target from the captured intent so it gets the same extras as a real start
		// would.
		return Robolectric.buildActivity(opened, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static ArrayList<EarningsWhispers> stored(Activity activity) {
		final ArrayList<EarningsWhispers> stored = new ArrayList<EarningsWhispers>();
		// Opens its own adapter on the activity's context and closes it after reading, so no
		// connection stays open between checks.
		final DalmeRenAdapter db = new DalmeRenAdapter(activity).open();
		db.fetchAllDalmeRen(stored);
		db.close();
		return stored;
	}
}
