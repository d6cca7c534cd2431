/*
 * Exercises the screen's remaining jobs: the info tab, the like button, sharing to the VK wall
 * with and without a session, the ButtonView background attribute, closing, and the landscape
 * layout. Tests that use the like or share pages first fetch the invite config the way the entry
 * point does, so the screen gets addresses on the StandInServer. A share tap leads from the invite
 * screen to a VKShareActivity. That activity is built from the fired intent and shows a confirm
 * dialog whose buttons drive either the wall post or the cancel toast.
 */
package com.talnora.invite;

import static com.talnora.invite.InviteJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.widget.view.ButtonView;
import com.talnora.invite.widget.view.reward.RewardItemView;
import com.talnora.vk.VKShareActivity;
import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Info, likes page, share, close, landscape. */
public class ScreenJobsTest extends ScreenTestBase {

	@Test
	public void theInfoTabShowsTheInfoText() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		tap(find(activity, "com_talnora_invite_activity_main_taglist_info"));
		// The info text sits in a view whose id name says serverid; the wait ends once the info
		// fragment's view is attached.
		waitFor(() -> find(activity, "com_talnora_invite_friendlist_fragment_serverid") != null);
		TextView info = find(activity, "com_talnora_invite_friendlist_fragment_serverid");
		assertTrue(text(info).startsWith("Invite your VK friends to Talnora."));
	}

	@Test
	public void theLikeButtonOpensTheConfigsLikePage() throws Exception {
		// The like page address, on the server's /page/like, comes from this fetched config.
		fetchConfig();
		InviteActivity activity = openInviteTab("u101", 4);
		tap(find(activity, "com_talnora_invite_activity_head_btn_compliment"));
		// Read at once, because the tap fires the view intent during the click.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:18089/page/like", intent.getDataString());
	}

	/** The config as EfunFBInviteEntry.startVKInvite fetches and keeps it. */
	private static void fetchConfig() throws Exception {
		final boolean[] done = new boolean[1];
		// Fully qualified because EfunDynamicUrl is not imported; the callback only flags
		// completion for the wait.
		com.talnora.core.url.EfunDynamicUrl.initInviteConfig(command -> done[0] = true, RuntimeEnvironment.getApplication(), "talnora",
				"http://127.0.0.1:18089/download/", "http://127.0.0.1:18089/spare/", "Vk");
		waitFor(() -> done[0]);
	}

	private VKShareActivity share(InviteActivity activity) throws Exception {
		tap(find(activity, "com_talnora_invite_activity_head_btn_share"));
		// Waited for, since the share activity is not started during the tap itself.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The intent must name VKShareActivity explicitly before it is built into a running
		// activity.
		assertEquals(VKShareActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VKShareActivity.class, intent).setup().get();
	}

	@Test
	public void sharingPostsToTheWall() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// An adaptive icon with bitmap layers replaces the manifest icon, so the share path runs
		// with that kind of app icon.
		BitmapDrawable layer = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new AdaptiveIconDrawable(layer, layer));
		fetchConfig();
		InviteActivity activity = openInviteTab("u101", 4);
		VKShareActivity shareActivity = share(activity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is the share text and a second line holding the game's name and the config's
		// share URL, split by a newline.
		assertEquals("Anna invites you to Talnora!\nTalnora Invite http://127.0.0.1:18089/page/share",
				shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		waitForToast("Shared to VK");
		// After a successful post the share activity finishes itself.
		assertTrue(shareActivity.isFinishing());
		Map<String, String> post = server.received("vk/method/wall.post").get(0);
		// The wall post carries the text as message and the URL as attachments, without the second
		// line.
		assertEquals("Anna invites you to Talnora!", post.get("message"));
		assertEquals("http://127.0.0.1:18089/page/share", post.get("attachments"));
	}

	@Test
	public void withoutASessionShareSignsInFirstAndCancelReportsFailure() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		// Logging out drops the SDK session, so sharing must authorize again; the two authorize
		// requests are the one made at screen start and the one for the share.
		VKSdk.logout();
		share(activity);
		assertEquals(2, server.received("vk/authorize").size());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With no fetched config, the dialog shows the default invite text.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Join me in Talnora!"));
		tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		waitForToast("Share cancelled");
		assertTrue(server.received("vk/method/wall.post").isEmpty());

		final String token = VKSdk.getAccessToken().accessToken;
		// Re-authorizing as on token expiry must bring a fresh token without the screen starting
		// another activity.
		VKSdk.authorize("friends"); // as the SDK listener does when the token expires
		waitFor(() -> !token.equals(VKSdk.getAccessToken().accessToken));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aButtonViewTakesTheBackgroundItsLayoutGives() {
		ButtonView button = new ButtonView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#FF336699").build());
		assertNotNull(button.getBackground());
	}

	@Test
	public void closeAndBackFinishTheScreen() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		tap(find(activity, "com_talnora_invite_activity_main_title_close"));
		assertTrue(activity.isFinishing());

		// A second screen is opened because the first is already finishing.
		InviteActivity second = openInviteTab("u101", 4);
		second.onBackPressed();
		assertTrue(second.isFinishing());
	}

	/** The reward's name shows whole in its view, on one or two lines broken between words. */
	private static void assertNameFits(final ButtonView name) throws Exception {
		// The layout must have settled before the TextView's Layout is read.
		waitFor(() -> !name.isLayoutRequested());
		Layout lines = name.title.getLayout();
		assertTrue(lines.getLineCount() <= 2 && name.title.getHeight() <= name.getHeight());
		String text = text(name.title);
		// The first line ends either at the end of the text or just after a space, so no word was
		// split across lines.
		assertTrue(lines.getLineEnd(0) == text.length() || text.charAt(lines.getLineEnd(0) - 1) == ' ');
	}

	@Test
	@Config(qualifiers = "land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void landscapeShowsTheDefaultRewardsOnTheMainScreen() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		final RewardItemView first = find(activity, "com_talnora_invite_fragment_reward_hasinvite1_reward_view");
		// In landscape the default rewards sit on the main screen, and their names arrive after
		// loading.
		waitFor(() -> "Starter pack".equals(text(first.getItemDescription().title)));
		assertEquals("Silver pack", text(((RewardItemView) find(activity, "com_talnora_invite_fragment_reward_hasinvite2_reward_view")).getItemDescription().title));
		for (int i = 1; i <= 3; i++) {
			assertNameFits(((RewardItemView) find(activity, "com_talnora_invite_fragment_reward_hasinvite" + i + "_reward_view")).getItemDescription());
		}
		// Tapping the claim control itself, not its inner button, must also claim.
		tap(first.getItemClaim());
		waitForToast("Reward claimed");
		assertEquals("R1", server.received("invite/invite_receivedGiftPackage.shtml").get(0).get("rewardCode"));

		tap(find(activity, "com_talnora_invite_activity_main_taglist_reward"));
		waitForList(activity, "com_talnora_invite_fragment_reward_gift_reward_viewlist", 2);
		ListView list = find(activity, "com_talnora_invite_fragment_reward_gift_reward_viewlist");
		View row = list.getAdapter().getView(0, null, list);
		LinearLayout tags = find(activity, "com_talnora_invite_activity_main_taglist");
		assertTrue(tags.getMeasuredWidth() > 0);
		// Gift rows are sized from the tab strip: the same width as the strip's measured width,
		// and a height of 1.2 times its height, truncated, so a 50px strip gives 60px rows.
		assertEquals(tags.getMeasuredWidth(), row.getLayoutParams().width);
		assertEquals((int) (tags.getMeasuredHeight() * 1.2), row.getLayoutParams().height);
	}
}
