/*
 * Drives the invite flow end to end under Robolectric, with native graphics and a StandInServer
 * that is started for this one test and stopped in the finally block. A bare host activity calls
 * startVKInvite, and the intent it fires is replayed into an InviteActivity. Once the invitable
 * grid holds four rows, the screen's title, counter, tab labels and friend names are printed, and
 * the decor view is rendered into a PNG. Apart from the waits' timeouts nothing is asserted, so
 * the printed output and the image are for inspection.
 */
package com.talnora.invite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.entry.EfunFBInviteEntry;
import com.talnora.invite.widget.view.ButtonView;
import com.talnora.invite.widget.view.invite.InvitableFriendListItemView;
import com.talnora.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the invite screen in its host, Robolectric, against the stand-in server. The game's
 * part is a plain activity that calls EfunFBInviteEntry.startVKInvite for the data file's player
 * u101; the screen signs in, binds and loads the invite tab, then its texts are printed and the
 * window is written to target/invite-screen.png. Run it with: mvn test -Dtest=InviteStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteStart {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			// Done before startVKInvite, so the icon is in place whenever the flow reads it.
			ScreenTestBase.useManifestIcon();
			final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			EfunFBInviteEntry.startVKInvite(game, "u101", "", "r101", "Anna the Bold", "s1", "anna");
			// The launch is awaited here rather than read at once as openScreen does for
			// startInvite; peek leaves the intent queued for the next line to take.
			ScreenTestBase.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
			Intent intent = shadowOf(game).getNextStartedActivity();
			// setup() runs create, start and resume, so the screen's lifecycle and its loading
			// begin here.
			InviteActivity screen = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
			// The flow counts as loaded once the invitable grid's adapter reports four rows, the
			// same count the other tests expect for u101.
			ScreenTestBase.waitForList(screen, "view_invite_fragment_invitable_friendlist", 4);

			System.out.println("Title:   " + text(screen, "com_talnora_invite_activity_main_title"));
			System.out.println("Counter: " + text(screen, "com_talnora_invite_activity_head_btn_invited_countText"));
			StringBuilder tabs = new StringBuilder();
			// The tab ids share one prefix and differ only by suffix; each is a ButtonView whose
			// title holds the label.
			for (String tab : new String[] { "leaderboard", "invite", "reward", "info" }) {
				ButtonView button = ScreenTestBase.find(screen, "com_talnora_invite_activity_main_taglist_" + tab);
				tabs.append(button.title.getText()).append("  ");
			}
			System.out.println("Tabs:    " + tabs);
			GridView grid = ScreenTestBase.find(screen, "view_invite_fragment_invitable_friendlist");
			// Rows are built fresh through getView with no view to reuse, so the names come from
			// the adapter's binding rather than from what is on screen.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				System.out.println("Friend:  " + ((InvitableFriendListItemView) grid.getAdapter().getView(i, null, grid)).name.getText());
			}

			// Drawing the decor view captures the whole window as laid out, and the NATIVE
			// graphics mode makes the Canvas render real pixels.
			View window = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so under mvn test the image lands in
			// the build output folder.
			FileOutputStream out = new FileOutputStream("target/invite-screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Wrote target/invite-screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} finally {
			server.stop();
		}
	}

	/**
	 * Casts whatever view the id names to TextView; an id that finds no view gives null from find
	 * and so a NullPointerException here.
	 */
	private static CharSequence text(Activity activity, String idName) {
		return ((TextView) ScreenTestBase.find(activity, idName)).getText();
	}
}
