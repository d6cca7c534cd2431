/*
 * Unit-level checks of the pieces the screens rely on: the invite config's switch and allow-lists,
 * the config command's fallback address, HttpRequest's form posting and its empty result on
 * failure, the async command runner's threads, reward sorting, the local friend-record JSON, VK
 * user parsing and the MD5 helper. Most tests call the classes directly. The network ones go to
 * the StandInServer the base class starts, and to port 1 on localhost, which the assertions expect
 * to fail.
 */
package com.talnora.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.talnora.core.beans.InviteConfigBean;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandAsyncTask;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.Reward;
import com.talnora.invite.entity.RewardList;
import com.talnora.invite.utils.DataUtils;
import com.talnora.vk.entity.VKUser;
import com.talnora.vk.util.VKDataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on. */
public class RulesTest extends ScreenTestBase {

	@Test
	public void theConfigIsOpenOnlyWhenItsSwitchIsOnAndEachGivenListHoldsTheValue() {
		InviteConfigBean config = InviteConfigBean.parse("{\"open\":true,\"appPlatforms\":[\"android\"],\"versions\":[\"1\",\"2\"],"
				+ "\"packageNames\":[\"com.talnora.invite\"],\"userNames\":[]}");
		// Every non-empty list must contain the given value: platform, version and package all
		// match here, and the empty userNames list restricts nothing.
		assertTrue(config.isOpen("android", "2", "com.talnora.invite", "anyone"));
		assertFalse(config.isOpen("ios", "2", "com.talnora.invite", "anyone"));
		assertFalse(config.isOpen("android", "3", "com.talnora.invite", "anyone"));
		assertFalse(config.isOpen("android", "2", "com.other.game", "anyone"));
		// A non-empty userNames list shuts out any name it does not hold.
		assertFalse(InviteConfigBean.parse("{\"open\":true,\"userNames\":[\"tester\"]}").isOpen("android", "1", "p", "anna"));
		// With no lists the switch alone decides, even for a null user name.
		assertTrue(InviteConfigBean.parse("{\"open\":true}").isOpen("android", "1", "p", null));
		assertFalse(InviteConfigBean.parse("{\"open\":false}").isOpen("android", "1", "p", "anna"));
		// Empty input parses to null, not to a closed config.
		assertNull(InviteConfigBean.parse(""));
	}

	@Test
	public void theConfigComesFromTheSpareAddressWhenThePreferredFailsAndIsNullWhenBothFail() throws Exception {
		// The preferred address fails to connect, so the command falls back to the spare one, and
		// the jump URL comes from the spare's invite_config.json.
		EfunInviteConfigCmd cmd = new EfunInviteConfigCmd("talnora", "http://127.0.0.1:1/", "http://127.0.0.1:18089/spare/", "Vk");
		cmd.execute();
		assertEquals("http://127.0.0.1:18089/page/jump", cmd.getResult().getJumpUrl());
		// The game code reaches the spare address as a request parameter.
		assertEquals("talnora", server.received("spare/invite_config.json").get(0).get("gameCode"));
		EfunInviteConfigCmd dead = new EfunInviteConfigCmd("talnora", "http://127.0.0.1:1/", "http://127.0.0.1:1/", "Vk");
		dead.execute();
		// When both addresses fail, the result is null rather than an empty config.
		assertNull(dead.getResult());
	}

	@Test
	public void postSendsFormParametersAndAFailedRequestGivesEmpty() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", "u1");
		// A non-ASCII letter, an ampersand, spaces and a comma all come back unchanged at the
		// server, which shows the body is form-encoded.
		params.put("friendids", "Ünal & co,7");
		String reply = HttpRequest.post("http://127.0.0.1:18089/invite/rank_savaEstablishFriends.shtml", params);
		assertTrue(reply.contains("\"code\":\"1000\""));
		assertEquals("Ünal & co,7", server.received("invite/rank_savaEstablishFriends.shtml").get(0).get("friendids"));
		// A connection failure and a missing path both give an empty string, not null or an
		// exception.
		assertEquals("", HttpRequest.post("http://127.0.0.1:1/x", params));
		assertEquals("", HttpRequest.get("http://127.0.0.1:18089/no/such/path"));
	}

	@Test
	public void theRunnerCallsBackOnTheMainThreadAlsoWhenExecuteThrows() throws Exception {
		// Slot 0 records the thread execute runs on and slot 1 the thread the callback runs on.
		final Thread[] ran = new Thread[2];
		EfunCommand failing = new EfunCommand() {
			@Override
			public void execute() throws Exception {
				ran[0] = Thread.currentThread();
				// The callback must still arrive after execute throws, so callers always hear
				// back.
				throw new IllegalStateException("server down");
			}

			@Override
			public String getResponse() {
				return "";
			}
		};
		failing.setCallback(command -> ran[1] = Thread.currentThread());
		new EfunCommandAsyncTask(RuntimeEnvironment.getApplication(), failing).asyncExcute();
		waitFor(() -> ran[1] != null);
		// The callback lands on the main looper's thread, while execute ran on a different thread.
		assertEquals(Looper.getMainLooper().getThread(), ran[1]);
		assertTrue(ran[0] != ran[1]);
	}

	private static FacebookFriend player(String fbid) {
		FacebookFriend friend = new FacebookFriend();
		friend.setFbid(fbid);
		return friend;
	}

	@Test
	public void defaultRewardsSortByTheirInviteCount() {
		RewardList rewards = new RewardList();
		// Added out of order, so the sort has work to do.
		for (int count : new int[] { 3, 1, 2 }) {
			Reward reward = new Reward();
			reward.setRewardCount(count);
			rewards.getDefaultRewardlist().add(reward);
		}
		rewards.sortDefaultRewardlist();
		assertEquals(1, rewards.getDefaultRewardlist().get(0).getRewardCount());
		assertEquals(2, rewards.getDefaultRewardlist().get(1).getRewardCount());
		assertEquals(3, rewards.getDefaultRewardlist().get(2).getRewardCount());
	}

	@Test
	public void theLocalRecordJsonRoundTripsAndBadJsonGivesNull() {
		Map<String, List<FacebookFriend>> map = new HashMap<String, List<FacebookFriend>>();
		map.put("u1", Arrays.asList(player("11"), player("22")));
		map.put("u2", new ArrayList<FacebookFriend>());
		// Serialises and parses back; order within each list survives, and so do empty lists.
		Map<String, List<FacebookFriend>> back = DataUtils.getFriendListMapFromLocalJson(DataUtils.createJsonFromMap(map));
		assertEquals("22", back.get("u1").get(1).getFbid());
		assertTrue(back.get("u2").isEmpty());
		// Empty text gives an empty map, but JSON whose entries lack the expected shape gives
		// null.
		assertTrue(DataUtils.getFriendListMapFromLocalJson("").isEmpty());
		assertNull(DataUtils.getFriendListMapFromLocalJson("{\"invite\":[{\"uid\":\"u1\"}]}"));
	}

	@Test
	public void vkUsersParseFromBothShapes() {
		// The newer shape uses id and photo_50 and the older one uses uid and photo; numeric ids
		// come back as strings.
		VKUser user = VKDataUtil.parseUserInfo("{\"response\":[{\"id\":7,\"first_name\":\"Anna\",\"photo_50\":\"p50\"}]}");
		assertEquals("7", user.getId());
		assertEquals("p50", user.getPhotoUrl());
		VKUser profile = VKDataUtil.parseUserInfo("{\"response\":[{\"uid\":8,\"first_name\":\"Boris\",\"photo\":\"p\"}]}");
		assertEquals("8", profile.getId());
		assertEquals("Boris", profile.getName());
		// A user with no photo field parses to null, as does empty input.
		assertNull(VKDataUtil.parseUserInfo("{\"response\":[{\"id\":9,\"first_name\":\"NoPhoto\"}]}"));
		assertNull(VKDataUtil.parseUserInfo(""));
	}

	@Test
	public void signaturesAreLowerCaseHexMd5() {
		// Passing false is expected to yield lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EfunStringUtil.toMd5("abc", false));
	}
}
