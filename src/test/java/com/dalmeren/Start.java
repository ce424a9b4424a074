/*
 * Helpers the activity tests share, plus one test that launches the app against a local calendar
 * server for the current day and prints the visible header texts and every row. A test points the
 * JVM's HTTP proxy port at the server, launches the manifest's launcher activity, and pumps the
 * main looper until the progress bar hides. row and shown then turn the list's laid-out views into
 * one line of text per row for assertions.
 */
package com.dalmeren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import calendarsite.CalendarPageServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user opens it, against the calendar page stand-in, and prints what the main
 * screen shows: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Serves the real current date, so what gets printed depends on the weekday the test runs.
		final CalendarPageServer server = serveCalendar(LocalDate.now());
		try {
			final DalmeRenActivity activity = launch();
			for (TextView text : new TextView[] { activity.textViewCurrentDate, activity.textViewDataSource, activity.textViewNoDataMSG }) {
				if (text.getVisibility() == View.VISIBLE) {
					System.out.println(text.getText());
				}
			}
			// adapter stays null when no page was parsed, for example without a connection, and
			// the loop then prints nothing.
			for (int i = 0; activity.adapter != null && i < activity.adapter.getCount(); i++) {
				System.out.println(shown(row(activity.listViewData, i)));
			}
		} finally {
			server.stop();
		}
	}

	/** Starts the calendar page stand-in for the given day and points the app's HTTP proxy at it. */
	protected static CalendarPageServer serveCalendar(LocalDate today) throws Exception {
		final CalendarPageServer server = new CalendarPageServer(today);
		// A system property, so it holds for every later HTTP connection in this JVM until another
		// test sets it again.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Opens the activity that the manifest's launcher intent names, and waits for its page. */
	protected static DalmeRenActivity launch() throws Exception {
		// Resolves the launcher through the package manager so the test follows the manifest;
		// asSubclass throws if that activity is not a DalmeRenActivity.
		final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dalmeren");
		final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		final DalmeRenActivity activity = (DalmeRenActivity) Robolectric
				.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(DalmeRenActivity.class), intent).setup().get();
		waitForPage(activity);
		return activity;
	}

	/** Lets the page task finish: its result reaches the main thread, which shows it. */
	protected static void waitForPage(DalmeRenActivity activity) throws InterruptedException {
		// Polls at most 1500 × 20 ms = 30 s and stops once the progress bar hides; on timeout it
		// returns without failing, leaving the later asserts to fail.
		for (int i = 0; i < 1500 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The list's row at the given position, as the list lays it out. */
	protected static ViewGroup row(ListView list, int position) {
		// Lays out the adapter's rows as children; the position is a child index, which equals the
		// adapter position only while the list is at its top.
		shadowOf(list).populateItems();
		return (ViewGroup) list.getChildAt(position);
	}

	/** The texts of a row's visible cells, in order. */
	protected static String shown(ViewGroup row) {
		final StringBuilder shown = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			final View child = row.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			// Nested groups flatten into the same separated text; every visible leaf must be a
			// TextView or the cast throws.
			final String text = child instanceof ViewGroup ? shown((ViewGroup) child) : ((TextView) child).getText().toString();
			// Cells join with " | ": cells A and B followed by a group holding C and D give "A | B
			// | C | D".
			shown.append(shown.length() > 0 ? " | " : "").append(text);
		}
		return shown.toString();
	}
}
