/*
 * Shared harness for the screen tests: a fresh StandInServer starts before every test and stops
 * after it, and the app icon is set each time. Helpers open InviteActivity the way the game does,
 * by letting the entry point fire an intent from a host activity and building the screen from that
 * intent. They then keep pace with background work by pumping the main looper until a condition
 * holds. Views are found by resource name through EfunResourceUtil, and taps go through real touch
 * events on the root view, so hit-testing and click handling run as on a device.
 */
package com.talnora.invite;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.entry.EfunFBInviteEntry;
import com.talnora.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stand-in server for each test and opens the screen as the game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	/**
	 * Recreated for each test, so recorded requests never carry over between tests.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		useManifestIcon();
	}

	/** Robolectric's PackageManager has no application icon unless given one, as Android gives the manifest's. */
	public static void useManifestIcon() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
				app.getResources().getDrawable(app.getApplicationInfo().icon));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round idles the main looper for 20ms of its clock, checks the condition, then
		// sleeps 20ms of real time so background threads and the server can progress; after 20
		// seconds the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Opens the invite screen for the data file's player u101 through EfunFBInviteEntry.startInvite. */
	protected ActivityController<InviteActivity> openScreen() {
		return openScreen("u101");
	}

	protected ActivityController<InviteActivity> openScreen(String uid) {
		// setup takes the host through resume, so it is a live activity when the entry point
		// starts the screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EfunFBInviteEntry.startInvite(host, uid, "", "r101", "Anna the Bold", "s1");
		// Read at once, so startInvite must have queued the intent before it returns.
		Intent intent = shadowOf(host).getNextStartedActivity();
		// The controller is returned rather than the activity, so callers can drive further
		// lifecycle steps.
		return Robolectric.buildActivity(InviteActivity.class, intent).setup();
	}

	/** Opens the screen and waits for the invite tab to list the friends. */
	protected InviteActivity openInviteTab(String uid, final int friends) throws Exception {
		InviteActivity activity = openScreen(uid).get();
		waitForList(activity, "view_invite_fragment_invitable_friendlist", friends);
		return activity;
	}

	/** Waits until the list or grid with that id shows count rows. */
	protected static void waitForList(final Activity activity, final String idName, final int count) throws Exception {
		waitFor(() -> {
			AbsListView list = find(activity, idName);
			// find gives null while the view is absent and the adapter may be set later, so both
			// are checked before the count.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
		});
	}

	/** The list's or grid's row at index once it is laid out, as the screen shows it. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T shownRow(final AbsListView list, final int index) throws Exception {
		// Children are only the rows currently laid out, so index counts from the first shown row,
		// and layout must have settled first.
		waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > index);
		return (T) list.getChildAt(index);
	}

	/** Taps the middle of the shown view through its window, where a finger would land, and runs the click. */
	protected static void tap(View view) {
		// Fails fast on a hidden or unmeasured view, which a finger could not hit.
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The window location plus half the size gives the centre: a 100x40 view at (10, 200) is
		// tapped at (60, 220).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp so the pair reads as a tap and not a long press; sending
		// them from the root lets normal touch routing reach the view.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// A click is posted rather than run during the up event, so idling the main looper runs it
		// before tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the newest tab's fragment out and back in, as a return from the back stack does, which makes its view again. */
	protected static void rebuildNewestTab(InviteActivity activity) {
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment tab = fragments.findFragmentById(EfunResourceUtil.findViewIdByName(activity, "com_talnora_invite_activity_main_fragment_container"));
		fragments.beginTransaction().detach(tab).commit();
		// Each commit is executed at once, so the detach completes before the attach and the view
		// is rebuilt by the time this returns.
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(tab).commit();
		fragments.executePendingTransactions();
	}

	protected static String shadowToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends View> T find(Activity activity, String idName) {
		// The result is cast to whatever view type the caller assigns it to, so a wrong type fails
		// at the caller.
		return activity.findViewById(EfunResourceUtil.findViewIdByName(activity, idName));
	}
}
