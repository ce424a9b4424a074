/*
 * Shows the rows cached by the online screen, read from the database once when the activity is
 * created.
 */
package com.dalmeren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dalmeren.adapter.GenericListAdapter;
import com.dalmeren.bean.EarningsWhispers;
import com.dalmeren.database.DalmeRenAdapter;

import java.util.ArrayList;

/**
 * Lists the rows cached by DalmeRenActivity.getData. It passes true to the list adapter
 * where the online screen passes false.
 */
public class OfflineDataActivity extends Activity {

	protected ArrayList<EarningsWhispers> list = new ArrayList<EarningsWhispers>();
	
	protected GenericListAdapter adapter = null;
	
	protected DalmeRenAdapter dbHelper		= null;
	
	protected ListView	listViewData		= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_data);
		this.listViewData = (ListView) findViewById(R.id.listViewData);
		this.dbHelper = new DalmeRenAdapter(this);
		this.dbHelper.open();
		// The list is handed to fetchAllDalmeRen and then wrapped by the adapter, and the helper
		// is closed only after that, once nothing more is read.
		this.dbHelper.fetchAllDalmeRen(this.list);
		this.adapter = new GenericListAdapter(this.list, this, true);
		this.listViewData.setAdapter(this.adapter);
		this.dbHelper.close();
	}
}
