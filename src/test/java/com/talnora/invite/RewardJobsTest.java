/*
 * Covers the reward tab: the default rewards keyed by invite count, and the list of gift and
 * invite rewards below them. Each test opens the invite tab, taps the reward tab and waits for two
 * list rows, then taps claim buttons and checks labels, clickability, toasts and the
 * StandInServer's recorded requests. Claimed state is checked again after the views are rebuilt or
 * rebound, so it must be held in data and not only in a view.
 */
package com.talnora.invite;

import static com.talnora.invite.InviteJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talnora.core.tools.EfunResourceUtil;

import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.widget.view.ButtonView;
import com.talnora.invite.widget.view.reward.RewardItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The reward tab's default rewards and the gift and invite rewards below them. */
public class RewardJobsTest extends ScreenTestBase {

	/**
	 * The gift list is expected to hold two rows, one gift and one invite reward, which
	 * giftAndInviteRewardsAreClaimedFromTheList reads in that order.
	 */
	private InviteActivity openRewardTab() throws Exception {
		InviteActivity activity = openInviteTab("u101", 4);
		tap(find(activity, "com_talnora_invite_activity_main_taglist_reward"));
		waitForList(activity, "com_talnora_invite_fragment_reward_gift_reward_viewlist", 2);
		return activity;
	}

	/**
	 * Default rewards have fixed views whose id names carry the reward's position, starting at 1;
	 * the claim control wraps the ButtonView that holds the label and click state.
	 */
	private static ButtonView claim(InviteActivity activity, int index) {
		RewardItemView row = find(activity, "com_talnora_invite_fragment_reward_hasinvite" + index + "_reward_view");
		return row.getItemClaim().getBtnView();
	}

	@Test
	public void claimingADefaultRewardTheInviteCountReaches() throws Exception {
		InviteActivity activity = openRewardTab();
		RewardItemView first = find(activity, "com_talnora_invite_fragment_reward_hasinvite1_reward_view");
		assertEquals("Invite 1 friend", text(first.getItemDescription().title));
		tap(claim(activity, 1));
		waitForToast("Reward claimed");
		assertEquals("Claimed", text(claim(activity, 1).title));
		assertFalse(claim(activity, 1).isClickable());
		// Detach and attach make the fragment build its views afresh; the label must still read
		// Claimed and the list must keep its two rows.
		rebuildNewestTab(activity);
		assertEquals("Claimed", text(claim(activity, 1).title));
		assertEquals(2, ((ListView) find(activity, "com_talnora_invite_fragment_reward_gift_reward_viewlist")).getAdapter().getCount());
		// The first default reward is sent under reward code R1.
		assertEquals("R1", server.received("invite/invite_receivedGiftPackage.shtml").get(0).get("rewardCode"));
	}

	@Test
	public void aClaimBeforeTheInviteCountShowsTheConditionAndStaysClaimable() throws Exception {
		InviteActivity activity = openRewardTab();
		// The second default reward needs three invites, which the player has not reached, so the
		// tap only toasts the condition and sends nothing.
		tap(claim(activity, 2));
		// Read without waiting, since the condition toast appears during the tap itself with no
		// request involved.
		assertEquals("Invite 3 friends", ShadowToast.getTextOfLatestToast());
		assertEquals("Claim", text(claim(activity, 2).title));
		assertTrue(claim(activity, 2).isClickable());
		assertTrue(server.received("invite/invite_receivedGiftPackage.shtml").isEmpty());
	}

	@Test
	public void giftAndInviteRewardsAreClaimedFromTheList() throws Exception {
		InviteActivity activity = openRewardTab();
		ListView list = find(activity, "com_talnora_invite_fragment_reward_gift_reward_viewlist");
		RewardItemView gift = shownRow(list, 0);
		// The description is the name followed by a trailing space, exactly as the screen builds
		// it.
		assertEquals("Gift from Boris Ironhand ", text(gift.getItemDescription().title));
		tap(gift.getItemClaim().getBtnView());
		waitForToast("Gift claimed");
		assertEquals("Claimed", text(gift.getItemClaim().getBtnView().title));
		assertEquals("u102", server.received("invite/rank_receiveReward.shtml").get(0).get("friendUserId"));

		RewardItemView invite = shownRow(list, 1);
		assertEquals("A friend accepted your invitation", text(invite.getItemDescription().title));
		tap(invite.getItemClaim().getBtnView());
		waitForToast("Invite reward claimed");
		assertEquals("Claimed", text(invite.getItemClaim().getBtnView().title));
		assertEquals("107", server.received("invite/invite_inviteSucceed.shtml").get(0).get("friendid"));

		((BaseAdapter) list.getAdapter()).notifyDataSetChanged(); // rows bound again, as after a scroll
		RewardItemView again = shownRow(list, 0);
		assertEquals("Claimed", text(again.getItemClaim().getBtnView().title));
		// Tapping a claimed row again must do nothing visible: the loading overlay stays hidden.
		tap(again.getItemClaim().getBtnView());
		// The loading view is found in the list's parent, next to the list.
		View loading = ((View) list.getParent()).findViewById(EfunResourceUtil.findViewIdByName(activity, "layout_loading"));
		assertFalse(loading.isShown());
	}
}
