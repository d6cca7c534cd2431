/*
 * Stand-in for the game's invite server and the VK API, which cannot be reached here. A plain
 * HTTP server on this machine (127.0.0.1:18089, where the app's settings point): no signatures,
 * no rates, no sign-in screens. It answers from stubs/standin-data.json and from what it has
 * received since it started, and prints one line per request.
 */
package com.talnora.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
	public static final int PORT = 18089;
	private static final String BASE = "http://127.0.0.1:" + PORT + "/";
	private static final int PAGE_SIZE = 2;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final JSONObject data;
	private final byte[] photo;
	private volatile String signedIn;
	private volatile boolean open;
	private final Map<String, String> bindings = new HashMap<String, String>(); // VK id -> game uid
	private final Map<String, Set<String>> invites = new HashMap<String, Set<String>>(); // VK id -> invited VK ids
	private final Set<String> claimedInvites = new HashSet<String>(); // "inviter>friend"
	private final Map<String, Boolean> gifts = new LinkedHashMap<String, Boolean>(); // "fromUid>toUid" -> claimed
	private final Set<String> claimedDefaults = new HashSet<String>(); // "uid>rewardCode"
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> VK id
	private final List<String[]> received = new ArrayList<String[]>();
	private int nextId = 1;

	private StandInServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin-data.json")), "UTF-8"));
		photo = Files.readAllBytes(Paths.get("stubs/photo.png"));
		signedIn = data.getString("signedIn");
		open = data.getJSONObject("config").getBoolean("open");
		for (JSONObject player : objects(data.getJSONArray("players"))) {
			bindings.put(player.getString("fbid"), player.getString("userid"));
		}
		JSONObject initialInvites = data.getJSONObject("invites");
		for (String inviter : keys(initialInvites)) {
			for (int i = 0; i < initialInvites.getJSONArray(inviter).length(); i++) {
				invitesOf(inviter).add(initialInvites.getJSONArray(inviter).getString(i));
			}
		}
		for (JSONObject gift : objects(data.getJSONArray("gifts"))) {
			gifts.put(gift.getString("from") + ">" + gift.getString("to"), gift.getBoolean("claimed"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(executor);
		server.createContext("/", this);
	}

	/** Starts a fresh server with the data file's state; the working directory is the project's. */
	public static StandInServer start() throws Exception {
		StandInServer standIn = new StandInServer();
		standIn.server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	/** The VK user the next authorize signs in: "" gives a token without a user id, null refuses. */
	public void signIn(String vkId) {
		signedIn = vkId;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/** The parameters of each request received on the path (e.g. "invite/rank_billboard.shtml"). */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (String[] request : received) {
			if (request[0].equals(path)) {
				result.add(parse(request[1]));
			}
		}
		return result;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		String form = (query == null ? "" : query) + (query != null && body.length() > 0 ? "&" : "") + body;
		System.out.println("[stand-in] " + path + " " + form);
		byte[] reply;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			synchronized (this) {
				received.add(new String[] { path, form });
				if (path.startsWith("photo/")) {
					reply = photo;
					type = "image/png";
				} else {
					Object answer = answer(path, parse(form));
					status = answer == null ? 404 : 200;
					reply = String.valueOf(answer).getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private Object answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("download/invite_config.json") || path.equals("spare/invite_config.json")) {
			return config();
		} else if (path.startsWith("invite/")) {
			return game(path.substring("invite/".length()), p);
		} else if (path.equals("vk/authorize")) {
			if (signedIn == null) {
				// In the VK API, error code 17 stands for validation required, while here it
				// carries an access-denied message.
				return error(17, "Access denied");
			}
			String token = "token-" + (nextId++);
			tokens.put(token, signedIn);
			// VK authorization returns the token, together with expires_in, in a redirect address.
			// Here it comes as a JSON body with no expiry at all.
			return new JSONObject().put("access_token", token).put("user_id", signedIn);
		} else if (path.startsWith("vk/method/")) {
			return vk(path.substring("vk/method/".length()), p);
		}
		return null;
	}

	private JSONObject config() throws JSONException {
		JSONObject given = data.getJSONObject("config");
		JSONObject config = new JSONObject().put("open", open)
				.put("efunFbPreferredUrl", BASE + "invite/").put("efunFbSpareUrl", BASE + "invite/");
		for (String key : Arrays.asList("appPlatforms", "versions", "packageNames", "userNames", "fbShareContent")) {
			config.put(key, given.get(key));
		}
		for (String key : Arrays.asList("jumpUrl", "fbLikeUrl", "fbShareUrl")) {
			config.put(key, BASE + given.getString(key));
		}
		return config;
	}

	private JSONObject game(String api, Map<String, String> p) throws JSONException {
		String uid = p.get("userid");
		if (api.equals("invite_banding.shtml")) {
			String bound = bindings.get(p.get("thirdid"));
			if (bound == null) {
				bindings.put(p.get("thirdid"), uid);
				return result("1000", "Bound");
			}
			return bound.equals(uid) ? result("1006", "Already bound")
					: result("1005", "This VK account is bound to another game account");
		} else if (api.equals("rank_savaEstablishFriends.shtml")) {
			return result("1000", "Saved");
		} else if (api.equals("invite_writeFbfriends.shtml")) {
			for (String friend : p.get("friendfbids").split(",")) {
				if (friend.length() > 0) {
					invitesOf(p.get("invitefbid")).add(friend);
				}
			}
			return result("1000", "Saved");
		} else if (api.equals("invite_findAllGiftsAndfriends.shtml")) {
			return rewards(p.get("invitefbid"), uid);
		} else if (api.equals("rank_billboard.shtml")) {
			return leaderboard(uid, p.get("gameCode"));
		} else if (api.equals("rank_givingPresents.shtml")) {
			String key = p.get("inviteUserId") + ">" + p.get("friendUserId");
			if (gifts.containsKey(key)) {
				return result("1003", "You already sent this friend a gift");
			}
			gifts.put(key, false);
			return result("1000", "Gift sent");
		} else if (api.equals("invite_receivedGiftPackage.shtml")) {
			return claimDefault(uid, p.get("rewardCode"));
		} else if (api.equals("invite_inviteSucceed.shtml")) {
			if (!invitesOf(p.get("inviteid")).contains(p.get("friendid"))) {
				return result("1007", "No such invitation");
			}
			claimedInvites.add(p.get("inviteid") + ">" + p.get("friendid"));
			return result("1000", "Invite reward claimed");
		} else if (api.equals("rank_receiveReward.shtml")) {
			String key = p.get("friendUserId") + ">" + p.get("inviteUserId");
			if (!Boolean.FALSE.equals(gifts.get(key))) {
				return result("1008", "No gift to claim");
			}
			gifts.put(key, true);
			return result("1000", "Gift claimed");
		} else if (api.equals("invite_checkActivityisOpen.shtml")) {
			return open ? result("1009", "Open").put("activityUrl", BASE + data.getJSONObject("config").getString("activityUrl"))
					: result("1010", "The invite event is closed");
		} else if (api.equals("invitable_friends")) {
			return invitablePage(p.get("id"), Integer.parseInt(p.get("page")));
		}
		return null;
	}

	private JSONObject rewards(String inviter, String uid) throws JSONException {
		JSONArray inviteRewards = new JSONArray();
		for (String friend : invitesOf(inviter)) {
			inviteRewards.put(new JSONObject().put("friendfbid", friend).put("serial", "INV-" + inviter + "-" + friend)
					.put("status", claimedInvites.contains(inviter + ">" + friend) ? "2" : "1"));
		}
		JSONArray defaults = new JSONArray();
		for (JSONObject reward : objects(data.getJSONArray("defaultRewards"))) {
			JSONObject gift = new JSONObject(reward.toString());
			gift.put("received", claimedDefaults.contains(uid + ">" + reward.getString("rewardCode")) ? "T" : "F");
			defaults.put(gift);
		}
		StringBuilder ids = new StringBuilder();
		for (String friend : invitesOf(inviter)) {
			ids.append(ids.length() > 0 ? "," : "").append(friend);
		}
		return result("1000", "").put("cycleTimes", 1).put("invitedCount", invitesOf(inviter).size())
				.put("invitedFbids", ids.toString()).put("data", inviteRewards).put("gifts", defaults);
	}

	private JSONObject leaderboard(String uid, String gameCode) throws JSONException {
		String me = vkIdOf(uid);
		JSONArray all = new JSONArray();
		for (JSONObject player : objects(data.getJSONArray("players"))) {
			String other = player.getString("userid");
			if (!other.equals(uid) && !friendsOf(me).contains(player.getString("fbid"))) {
				continue;
			}
			JSONObject row = new JSONObject(player.toString()).put("gameCode", gameCode);
			Boolean received = gifts.get(other + ">" + uid);
			row.put("drawStatus", received == null ? 0 : received ? 2 : 3);
			row.put("presenterStatus", gifts.containsKey(uid + ">" + other) ? 2 : 0);
			all.put(row);
		}
		return result("1000", "").put("allData", all);
	}

	private JSONObject claimDefault(String uid, String rewardCode) throws JSONException {
		for (JSONObject reward : objects(data.getJSONArray("defaultRewards"))) {
			if (!reward.getString("rewardCode").equals(rewardCode)) {
				continue;
			}
			if (claimedDefaults.contains(uid + ">" + rewardCode)) {
				return result("1004", "Reward already claimed");
			}
			if (invitesOf(vkIdOf(uid)).size() < reward.getInt("rewardConCount")) {
				return result("1002", reward.getString("rewardCondition") + " first");
			}
			claimedDefaults.add(uid + ">" + rewardCode);
			return result("1000", "Reward claimed").put("serial", "DEF-" + rewardCode + "-" + uid);
		}
		return result("1001", "Unknown reward");
	}

	private JSONObject invitablePage(String vkId, int page) throws JSONException {
		List<String> invitable = new ArrayList<String>();
		for (String friend : friendsOf(vkId)) {
			if (!invitesOf(vkId).contains(friend)) {
				invitable.add(friend);
			}
		}
		JSONArray items = new JSONArray();
		for (int i = page * PAGE_SIZE; i < Math.min(invitable.size(), (page + 1) * PAGE_SIZE); i++) {
			JSONObject user = user(invitable.get(i));
			items.put(new JSONObject().put("id", user.getString("id")).put("name", user.getString("first_name"))
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.getString("photo_50")))));
		}
		JSONObject paging = new JSONObject();
		if ((page + 1) * PAGE_SIZE < invitable.size()) {
			paging.put("next", BASE + "invite/invitable_friends?id=" + vkId + "&page=" + (page + 1));
		}
		return new JSONObject().put("data", items).put("paging", paging);
	}

	private JSONObject vk(String method, Map<String, String> p) throws JSONException {
		if (method.equals("getProfiles")) { // the old profile call, asked without a token
			try {
				JSONObject user = user(p.get("uid"));
				return new JSONObject().put("response", new JSONArray().put(new JSONObject().put("uid", user.get("id"))
						.put("first_name", user.get("first_name")).put("photo", user.get("photo_50"))));
			} catch (JSONException noSuchUser) {
				return error(113, "Invalid user id");
			}
		}
		String me = tokens.get(p.get("access_token"));
		if (me == null) {
			return error(5, "User authorization failed");
		}
		if (method.equals("users.get")) {
			// Here users.get ignores fields and user_ids and always gives the token's own user
			// with id, first_name and photo_50. The VK API also returns last_name and adds only
			// the fields that were asked for.
			return new JSONObject().put("response", new JSONArray().put(user(me)));
		} else if (method.equals("friends.get")) {
			// The VK API gives friends.get items as plain user ids unless fields are asked for,
			// while here every item is always a full user object.
			JSONArray items = new JSONArray();
			for (String friend : friendsOf(me)) {
				items.put(user(friend));
			}
			return new JSONObject().put("response", new JSONObject().put("count", items.length()).put("items", items));
		} else if (method.equals("messages.send") || method.equals("wall.post")) {
			// No recipient, text or wall owner is checked here, unlike the VK API, which rejects
			// these calls when they are missing.
			int id = nextId++;
			return new JSONObject().put("response", method.equals("wall.post") ? new JSONObject().put("post_id", id) : id);
		}
		return error(3, "Unknown method passed");
	}

	private JSONObject user(String vkId) throws JSONException {
		for (JSONObject user : objects(data.getJSONArray("vkUsers"))) {
			if (user.getString("id").equals(vkId)) {
				return new JSONObject().put("id", Long.parseLong(vkId)).put("first_name", user.getString("first_name"))
						.put("photo_50", BASE + user.getString("photo"));
			}
		}
		throw new JSONException("no VK user " + vkId);
	}

	private Set<String> friendsOf(String vkId) throws JSONException {
		Set<String> friends = new LinkedHashSet<String>();
		for (int i = 0; i < data.getJSONArray("friendships").length(); i++) {
			JSONArray pair = data.getJSONArray("friendships").getJSONArray(i);
			if (pair.getString(0).equals(vkId)) {
				friends.add(pair.getString(1));
			} else if (pair.getString(1).equals(vkId)) {
				friends.add(pair.getString(0));
			}
		}
		return friends;
	}

	private String vkIdOf(String uid) {
		for (Map.Entry<String, String> binding : bindings.entrySet()) {
			if (binding.getValue().equals(uid)) {
				return binding.getKey();
			}
		}
		return "";
	}

	private Set<String> invitesOf(String vkId) {
		if (!invites.containsKey(vkId)) {
			invites.put(vkId, new LinkedHashSet<String>());
		}
		return invites.get(vkId);
	}

	private static JSONObject result(String code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static List<String> keys(JSONObject object) {
		List<String> keys = new ArrayList<String>();
		java.util.Iterator<String> it = object.keys();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		return keys;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
