/*
 * Checks the leaderboard tab: its rows' ranks and stats, the friend list it posts to the server
 * and stores locally, gift sending, a recycled row's binding, and the separate HK leaderboard
 * fragment. Each test opens the invite tab for u101, switches tabs by tapping, and checks both the
 * views and the requests the StandInServer recorded. Rows are read either fresh from the adapter
 * or as laid out on screen, and the choice matters: tap needs a shown row, while rebinding and
 * data checks use the adapter's view.
 */
package com.talnora.invite;

import static com.talnora.invite.InviteJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.widget.fragment.FriendListHKFragment;
import com.talnora.invite.widget.view.leaderboard.FriendHKTagView;
import com.talnora.invite.widget.view.leaderboard.FriendTagView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The leaderboard, sending a gift, and the HK leaderboard fragment. */
public class LeaderboardJobsTest extends ScreenTestBase {

	/**
	 * Waiting for the invite tab's four rows first ensures the screen's data has loaded before the
	 * tab is switched; the leaderboard is then expected to list three rows.
	 */
	private InviteActivity openLeaderboard() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		tap(find(activity, "com_talnora_invite_activity_main_taglist_leaderboard"));
		waitForList(activity, "view_friendfragment_friendlistview", 3);
		return activity;
	}

	/**
	 * Builds a fresh, unattached row with no view to reuse, so it reflects the adapter's current
	 * data but cannot be tapped, since tap asserts the view is shown.
	 */
	private static FriendTagView row(InviteActivity activity, int index) {
		ListView list = find(activity, "view_friendfragment_friendlistview");
		return (FriendTagView) list.getAdapter().getView(index, null, list);
	}

	@Test
	public void theLeaderboardSubmitsTheFriendsAndShowsSortedRows() throws Exception {
		final InviteActivity activity = openLeaderboard();
		ListView list = find(activity, "view_friendfragment_friendlistview");
		// Confirms that the list found by id through the activity is the one inside the fragment
		// now in the main container, not a view left from another tab.
		assertSame(list, activity.getSupportFragmentManager().findFragmentById(EfunResourceUtil.findViewIdByName(activity,
				"com_talnora_invite_activity_main_fragment_container")).getView().findViewById(list.getId()));
		FriendTagView first = row(activity, 0);
		// The rank is a TextView inside the rank view, found by its own id, not a field of the
		// row.
		assertEquals("1", text((TextView) first.rankView.findViewById(
				EfunResourceUtil.findViewIdByName(activity, "com_talnora_invite_friendlist_fragment_rankview_ranknumber"))));
		assertEquals("Server Two", text(first.serverid.title));
		assertEquals("45", text(first.level.title));
		assertEquals("100", text(first.power.title));
		// These values fix the order the rows come in, so any change to the sort shows up here.
		assertEquals("900", text(row(activity, 1).power.title));
		assertEquals("500", text(row(activity, 2).power.title));

		// The friend list is posted in the background, so the test waits for the first request
		// before reading it.
		waitFor(() -> !server.received("invite/rank_savaEstablishFriends.shtml").isEmpty());
		// Friend ids go out as one comma-joined string.
		assertEquals("102,103,104,105,107", server.received("invite/rank_savaEstablishFriends.shtml").get(0).get("friendids"));
		// The local record is JSON in shared preferences under this key; the check only looks for
		// friend 107 in that text.
		waitFor(() -> activity.getSharedPreferences("Efun.db", Context.MODE_PRIVATE)
				.getString("efun_invite_key_local_friend_list", "").contains("\"id\":\"107\""));
		// InviteActivity.fullFriends is static and shared with the screen; its received-gift list
		// reaches two once the gift data has loaded.
		waitFor(() -> InviteActivity.fullFriends.getRewards().getReceiveGiftList().size() == 2);
	}

	@Test
	public void sendingAGiftMarksTheRowSent() throws Exception {
		InviteActivity activity = openLeaderboard();
		// shownRow gives the row the ListView actually laid out, which tap needs; row 1 is
		// expected to be user u102, as the request checked below shows.
		FriendTagView boris = shownRow(find(activity, "view_friendfragment_friendlistview"), 1);
		tap(boris.sendgift);
		waitForToast("Gift sent");
		assertEquals("Sent", text(boris.sendgift.getBtnView().title));
		assertFalse(boris.sendgift.isClickable());
		// A freshly built row also says Sent, so the sent state lives in the data and not only in
		// the tapped view.
		assertEquals("Sent", text(row(activity, 1).sendgift.getBtnView().title));
		Map<String, String> gift = server.received("invite/rank_givingPresents.shtml").get(0);
		assertEquals("u101", gift.get("inviteUserId"));
		assertEquals("u102", gift.get("friendUserId"));
	}

	@Test
	public void aGiftAlreadySentStaysSendableAndTheOwnRowIsNotGiftable() throws Exception {
		InviteActivity activity = openLeaderboard();
		Map<String, String> elsewhere = new HashMap<String, String>();
		elsewhere.put("inviteUserId", "u101");
		elsewhere.put("friendUserId", "u103");
		// Posts a gift from u101 to u103 straight to the server, bypassing the screen, so the
		// screen still shows the gift as unsent.
		HttpRequest.post("http://127.0.0.1:18089/invite/rank_givingPresents.shtml", elsewhere);

		FriendTagView clara = shownRow(find(activity, "view_friendfragment_friendlistview"), 0);
		tap(clara.sendgift);
		// The server's refusal surfaces as this toast, and the button keeps its label and stays
		// clickable.
		waitForToast("You already sent this friend a gift");
		assertEquals("Send gift", text(clara.sendgift.getBtnView().title));
		assertTrue(clara.sendgift.isClickable());
		// Row 2 is expected to be the player's own row, whose gift button is not clickable.
		assertFalse(row(activity, 2).sendgift.isClickable());
	}

	@Test
	public void aReusedRowTakesItsNewFriendsPlainRankAndNotTheOldFriendsLatePhoto() throws Exception {
		InviteActivity activity = openLeaderboard();
		ListView list = find(activity, "view_friendfragment_friendlistview");
		FacebookFriend gone = new FacebookFriend(); // fourth, and unknown to the photo lookup
		gone.setFbid("999");
		// Given rank 4 and added to the sort list the adapter reads, so position 3 now binds this
		// friend.
		gone.setRank(4);
		InviteActivity.fullFriends.getLeaderBoardFriends().getSortList().add(gone);
		// Counts the profile requests so far, so the wait below can tell when both photo lookups
		// for the rebound row have reached the server.
		final int asked = server.received("vk/method/getProfiles").size();

		FriendTagView row = (FriendTagView) list.getAdapter().getView(0, null, list);
		// Rebinding row 0's view for position 3 reproduces what the list does when a scrolled-out
		// view is reused for another position.
		list.getAdapter().getView(3, row, list);
		TextView rank = row.rankView.findViewById(
				EfunResourceUtil.findViewIdByName(activity, "com_talnora_invite_friendlist_fragment_rankview_ranknumber"));
		// Rank 4 is expected in plain style, white text at 18sp, which scaledDensity turns into
		// pixels: at a scaledDensity of 1.5 that is 27px.
		assertEquals(Color.WHITE, rank.getCurrentTextColor());
		assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, rank.getTextSize(), 0.01);
		Drawable placeholder = row.iv_photo.getDrawable();
		// Two more requests mean the lookups for the old and the new friend were both sent; the
		// one-second pause lets a late reply land before the check.
		waitFor(() -> server.received("vk/method/getProfiles").size() == asked + 2);
		final long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		// The drawable must still be the one set at rebind, so a late reply for the row's former
		// friend did not overwrite it.
		assertSame(placeholder, row.iv_photo.getDrawable());
	}

	@Test
	public void theHkFragmentListsOnlyVkFriendsWithTheirNames() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		// Built by hand with the arguments the screen would pass, then added to the main container
		// over the invite tab.
		FriendListHKFragment fragment = new FriendListHKFragment();
		Bundle arguments = new Bundle();
		arguments.putString("uid", "u101");
		arguments.putString("roleId", "r101");
		arguments.putString("servercode", "s1");
		fragment.setArguments(arguments);
		activity.getSupportFragmentManager().beginTransaction()
				.add(EfunResourceUtil.findViewIdByName(activity, "com_talnora_invite_activity_main_fragment_container"), fragment)
				.commit();
		waitForList(activity, "view_hk_friendfragment_friendlistview", 2);
		ListView list = find(activity, "view_hk_friendfragment_friendlistview");
		// In this fragment's rows the power field carries the friend's name, and only two friends
		// are listed.
		assertEquals("Clara", text(((FriendHKTagView) list.getAdapter().getView(0, null, list)).power.title));
		assertEquals("Boris", text(((FriendHKTagView) list.getAdapter().getView(1, null, list)).power.title));
	}
}
