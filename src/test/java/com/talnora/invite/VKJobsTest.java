package com.talnora.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.TaskExcuter;
import com.talnora.invite.task.cmd.CheckActivityisOpenCmd;
import com.talnora.vk.VKApiCallActivity;
import com.talnora.vk.callback.VKRequestCallback;
import com.talnora.vk.entity.VKUser;
import com.talnora.vk.invite.utils.VKUtils;
import com.talnora.vk.util.VKDataUtil;
import com.talnora.vk.util.VKManager;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The VK request screen, the VK account calls, paged invitable friends, the open check. */
public class VKJobsTest extends ScreenTestBase {

	/** A game activity with VK initialised and signed in, as BaseVKLoginActivity does it. */
	private Activity signedIn() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		VKManager.getInstance().init(game);
		// login reports the user id from a callback, so a one-element array carries it out of the
		// lambda for waitFor to watch.
		final String[] user = new String[1];
		VKManager.getInstance().login(userId -> user[0] = userId);
		waitFor(() -> user[0] != null);
		assertEquals("101", user[0]);
		return game;
	}

	@Test
	public void theRequestScreenRunsTheRequestAndKeepsTheResultAcrossASave() throws Exception {
		signedIn();
		// registerObject parks the request under a numeric id, and the screen receives only that
		// id through the intent extra named request.
		long id = new VKRequest("users.get", VKParameters.from("fields", "first_name")).registerObject();
		Intent intent = new Intent().putExtra("request", id);
		final ActivityController<VKApiCallActivity> controller = Robolectric.buildActivity(VKApiCallActivity.class, intent).setup();
		// Setting up the screen must take the request out of the registry, so the first id no
		// longer resolves.
		assertNull(VKRequest.getRegisteredRequest(id));
		final Bundle saved = new Bundle();
		// The response arrives later, so the state is saved into the same bundle on every poll
		// until it holds a response text.
		waitFor(() -> {
			controller.saveInstanceState(saved);
			return saved.getCharSequence("response") != null;
		});
		assertTrue(saved.getCharSequence("response").toString().contains("\"first_name\":\"Anna\""));
		// The saved state carries a new registry id for the request, which must resolve so a
		// recreated screen can pick the request up again.
		long kept = saved.getLong("request");
		assertNotNull(VKRequest.getRegisteredRequest(kept));

		// Recreating from the bundle with an empty intent must consume that kept registration,
		// just as the first start consumed the original one.
		Robolectric.buildActivity(VKApiCallActivity.class, new Intent()).create(saved).start().restoreInstanceState(saved).postCreate(saved).resume();
		assertNull(VKRequest.getRegisteredRequest(kept));
	}

	@Test
	public void accountCallsGiveFriendIdsAFingerprintAndLogOut() throws Exception {
		Activity game = signedIn();
		final List<String> ids = new ArrayList<String>();
		VKManager.getInstance().requestFriendsId(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				ids.addAll(VKDataUtil.parseAllFriendId(response.json.toString()));
			}
		});
		waitFor(() -> !ids.isEmpty());
		assertEquals("[102, 103, 104, 105, 107]", ids.toString());
		assertNotNull(VKManager.getInstance().getFingerprint(game));

		assertEquals("Boris", userById(game, "102"));
		// 999 is expected to match no VK user, so the lookup must end in onFail.
		assertEquals("no such user", userById(game, "999"));

		VKManager.getInstance().logout();
		assertFalse(VKSdk.isLoggedIn());
		final List<String> failure = new ArrayList<String>();
		VKUtils.findFacebookFriends(new ArrayList<FacebookFriend>(), new FriendService.FBServiceListener() {
			@Override
			public void onComplete(List<FacebookFriend> friends) {
			}

			@Override
			public void onComplete(String message) {
				failure.add(message);
			}

			@Override
			public void onComplete(FacebookFriend friend) {
			}
		});
		waitFor(() -> !failure.isEmpty());
		assertTrue(failure.get(0).contains("User authorization failed"));
	}

	/** The name requestUserById gives, or "no such user" when it fails. */
	private static String userById(Activity game, String uid) throws Exception {
		// Only one of onComplete and onFail is expected to fire, and whichever does fills the
		// holder.
		final String[] result = new String[1];
		VKManager.getInstance().requestUserById(game, uid, new VKRequestCallback.EfunVKRequestListener() {
			@Override
			public void onComplete(VKUser user) {
				result[0] = user.getName();
			}

			@Override
			public void onFail() {
				result[0] = "no such user";
			}
		});
		waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void invitableFriendsFollowThePagesToTheEnd() throws Exception {
		// No sign-in is needed here, because the first page address names the VK id and page 0
		// directly.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		final List<FacebookFriend> result = new ArrayList<FacebookFriend>();
		VKUtils.getInvitableFriend(game, new FullFriends(game, "u101"), "http://127.0.0.1:18089/invite/invitable_friends?id=101&page=0",
				new ArrayList<FacebookFriend>(), new FriendService.FBServiceListener() {
					@Override
					public void onComplete(List<FacebookFriend> friends) {
						result.addAll(friends);
					}

					@Override
					public void onComplete(String message) {
					}

					@Override
					public void onComplete(FacebookFriend friend) {
					}
				});
		waitFor(() -> !result.isEmpty());
		assertEquals(4, result.size());
		assertEquals("105", result.get(3).getInvitecode());
		assertEquals("Elena", result.get(3).getName());
		assertEquals(2, server.received("invite/invitable_friends").size());
	}

	@Test
	public void theOpenCheckGivesTheActivityAddressOrNull() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("http://127.0.0.1:18089/page/activity", checkOpen(game));
		server.setOpen(false);
		// Once the event is closed, the answer carries no address and the response must be null.
		assertNull(checkOpen(game));
	}

	private static String checkOpen(Activity game) throws Exception {
		final EfunCommand[] done = new EfunCommand[1];
		CheckActivityisOpenCmd cmd = new CheckActivityisOpenCmd(game, "r101");
		cmd.setCallback(command -> done[0] = command);
		// The command runs through TaskExcuter, and its callback fills the holder that waitFor
		// polls.
		new TaskExcuter(game, cmd).asyncExcute();
		waitFor(() -> done[0] != null);
		return done[0].getResponse();
	}
}
