/*
 * Robolectric tests that drive the invite flow end to end against the server held by
 * ScreenTestBase. They cover opening the screen or falling back to a browser, binding after
 * sign-in, and choosing and sending invitations. Each test polls with the wait helpers until
 * background work finishes before it asserts.
 */
package com.talnora.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.GridView;
import android.widget.TextView;

import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.entry.EfunFBInviteEntry;
import com.talnora.invite.widget.view.invite.InvitableFriendListItemView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Opening the event, signing in and binding, inviting friends. */
public class InviteJobsTest extends ScreenTestBase {

	/**
	 * The test polls until an activity has started, checks that it targets InviteActivity with the
	 * uid and server code, then builds the screen from that intent and expects four invitable
	 * friends and an invited count of one.
	 */
	@Test
	public void startVKInviteOpensTheScreenWhenTheEventIsOpen() throws Exception {
		final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		EfunFBInviteEntry.startVKInvite(game, "u101", "", "r101", "Anna the Bold", "s1", "anna");
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(InviteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("u101", intent.getStringExtra("uid"));
		assertEquals("s1", intent.getStringExtra("servercode"));

		InviteActivity activity = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
		waitForList(activity, "view_invite_fragment_invitable_friendlist", 4);
		assertEquals("Invited: 1", text(find(activity, "com_talnora_invite_activity_head_btn_invited_countText")));
	}

	/**
	 * A closed event sends the browser to the config's jump page; with the server stopped and the
	 * stored config cleared, the browser goes to the fans page instead.
	 */
	@Test
	public void aClosedEventOrAFailedConfigOpensTheFansPage() throws Exception {
		final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		server.setOpen(false);
		EfunFBInviteEntry.startVKInvite(game, "u101", "", "r101", "Anna the Bold", "s1", "anna");
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:18089/page/jump", intent.getDataString());

		server.stop();
		// Clearing Efun.db matters because getInviteConfigBean reads the last saved config, which
		// would otherwise still hold the earlier one.
		game.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).edit().clear().commit();
		EfunFBInviteEntry.startVKInvite(game, "u101", "", "r101", "Anna the Bold", "s1", "anna");
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("http://127.0.0.1:18089/page/fans", shadowOf(game).getNextStartedActivity().getDataString());
		// Starts a new server so that later tests find a running one.
		server = com.talnora.standin.StandInServer.start();
	}

	/**
	 * The bind sent after sign-in carries the game user id and the VK id; afterwards the loading
	 * view is GONE and the screen stays open.
	 */
	@Test
	public void signInBindsTheVkIdAndShowsTheInviteTab() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		Map<String, String> bind = server.received("invite/invite_banding.shtml").get(0);
		assertEquals("u101", bind.get("userid"));
		assertEquals("101", bind.get("thirdid"));
		assertEquals(android.view.View.GONE, activity.findViewById(com.talnora.core.tools.EfunResourceUtil
				.findViewIdByName(activity, "layout_loading")).getVisibility());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Two ways the screen closes itself with a message: the server refuses the bind for u999, and
	 * a sign-in returns an empty VK id.
	 */
	@Test
	public void aRefusedBindOrAnEmptyVkIdClosesTheScreen() throws Exception {
		final InviteActivity other = openScreen("u999").get();
		waitFor(other::isFinishing);
		assertEquals("This VK account is bound to another game account", shadowToast());

		// Logs out of the VK SDK before the second screen signs in with the empty id.
		com.vk.sdk.VKSdk.logout();
		server.signIn("");
		final InviteActivity noId = openScreen("u101").get();
		waitFor(noId::isFinishing);
		assertEquals("VK login failed", shadowToast());
	}

	/**
	 * User 108 has no invitable friends, so select-all shows a warning instead of choosing anyone.
	 */
	@Test
	public void aNewBindWithNoFriendsWarnsOnSelectAll() throws Exception {
		server.signIn("108");
		InviteActivity activity = openInviteTab("u108", 0);
		tap(find(activity, "view_invite_fragment_sendinvite_select_all_btn_container"));
		assertEquals("No friend to invite", shadowToast());
	}

	/**
	 * Sending with nothing chosen only warns; choosing cells 0 and 2 then sends to 102 and 104.
	 */
	@Test
	public void invitingSendsTheMessageSubmitsTheIdsAndSavesTheRecord() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		GridView grid = find(activity, "view_invite_fragment_invitable_friendlist");
		tap(find(activity, "view_invite_fragment_sendinvite_send_btn"));
		assertEquals("Please select a friend first", shadowToast());

		choose(grid, 0);
		choose(grid, 2);
		send(activity);

		Map<String, String> message = server.received("vk/method/messages.send").get(0);
		// The message's id list ends with a comma, while the submitted id list on the next
		// assertion does not.
		assertEquals("102,104,", message.get("user_ids"));
		assertEquals("Come and play Talnora with me!", message.get("message"));
		assertEquals("102,104", server.received("invite/invite_writeFbfriends.shtml").get(0).get("friendfbids"));
		// Sent friends leave the grid: four cells become two, and the former second cell now comes
		// first.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Clara", text(((InvitableFriendListItemView) shownRow(grid, 0)).name));
		// The record groups the invited ids under the game user id.
		assertEquals("{\"invite\":[{\"uid\":\"u101\",\"ids\":[{\"id\":\"102\"},{\"id\":\"104\"}]}]}", invitedRecord(activity));
	}

	/**
	 * The first send removes 102, so cell 0 then holds 103; the second submit sends only 103,
	 * while the stored record grows to hold both ids.
	 */
	@Test
	public void aSecondInviteAddsToTheRecordAndSubmitsOnlyTheNewFriends() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		GridView grid = find(activity, "view_invite_fragment_invitable_friendlist");
		choose(grid, 0);
		send(activity);
		choose(grid, 0);
		send(activity);
		assertEquals("103", server.received("invite/invite_writeFbfriends.shtml").get(1).get("friendfbids"));
		assertEquals("{\"invite\":[{\"uid\":\"u101\",\"ids\":[{\"id\":\"102\"},{\"id\":\"103\"}]}]}", invitedRecord(activity));
	}

	/**
	 * Tapping a chosen cell again clears it; select-all chooses all four friends, and a second tap
	 * clears them all.
	 */
	@Test
	public void tapAndSelectAllToggleTheSelection() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		rebuildNewestTab(activity);
		GridView grid = find(activity, "view_invite_fragment_invitable_friendlist");
		choose(grid, 1);
		assertEquals(1, InviteActivity.fullFriends.getInvitableFriends().getInviteList().size());
		choose(grid, 1);
		assertTrue(InviteActivity.fullFriends.getInvitableFriends().getInviteList().isEmpty());

		tap(find(activity, "view_invite_fragment_sendinvite_select_all_btn_container"));
		assertEquals(4, InviteActivity.fullFriends.getInvitableFriends().getInviteList().size());
		tap(find(activity, "view_invite_fragment_sendinvite_select_all_btn_container"));
		assertTrue(InviteActivity.fullFriends.getInvitableFriends().getInviteList().isEmpty());
	}

	/** Sends the selected invitations and waits for the success text, then clears it. */
	private static void send(InviteActivity activity) throws Exception {
		tap(find(activity, "view_invite_fragment_sendinvite_send_btn"));
		waitForToast("Invitations sent");
		// Resetting the toasts stops the next waitForToast from matching this one.
		org.robolectric.shadows.ShadowToast.reset();
	}

	/** Taps the cell's choose box, which must show with a size inside its cell. */
	private static void choose(GridView grid, int index) throws Exception {
		InvitableFriendListItemView cell = shownRow(grid, index);
		Rect box = new Rect(0, 0, cell.btn.getWidth(), cell.btn.getHeight());
		// Converts the button's bounds into the cell's coordinates so the two rectangles can be
		// compared.
		cell.offsetDescendantRectToMyCoords(cell.btn, box);
		assertFalse(box.isEmpty());
		// A box reaching outside the cell would mean the tap lands on a button that does not fit
		// its cell.
		assertTrue(new Rect(0, 0, cell.getWidth(), cell.getHeight()).contains(box));
		tap(cell.btn);
	}

	private static String invitedRecord(Context context) {
		// Returns "" when nothing has been saved yet.
		return context.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).getString("efun_invite_key_local_invite_list", "");
	}

	static String text(TextView view) {
		return view.getText().toString();
	}
}
