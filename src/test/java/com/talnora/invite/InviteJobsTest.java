package com.talnora.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.talnora.invite.activity.InviteActivity;

import org.junit.Test;

public class InviteJobsTest extends ScreenTestBase {

	@Test
	public void signInBindsAndShowsTheInviteTab() throws Exception {
		final InviteActivity activity = openScreen().get();
		final GridView grid = find(activity, "view_invite_fragment_invitable_friendlist");
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		assertEquals("Invited: 1", ((TextView) find(activity, "com_talnora_invite_activity_head_btn_invited_countText")).getText().toString());
		assertEquals("101", server.received("invite/invite_banding.shtml").get(0).get("thirdid"));
	}
}
