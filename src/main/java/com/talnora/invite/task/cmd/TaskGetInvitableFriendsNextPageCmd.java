/*
 * Fetches one page of a friends list with a GET to a full URL given at construction, and turns the
 * page's data array into FacebookFriend objects. execute() stores the raw body in response, then
 * parseResponse fills responseList and sets next from the paging object. Callers read
 * getResponseList() and getNext() after execute, and can pass next to a new command to fetch the
 * following page.
 */
package com.talnora.invite.task.cmd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.task.cmd.base.EfunBaseInviteCmd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetInvitableFriendsNextPageCmd extends EfunBaseInviteCmd {

	private static final long serialVersionUID = 1L;

	/**
	 * URL of the following page; stays null until a non-empty reply has been parsed.
	 */
	private String next;

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	// 构造方法，_url为下一页好友列表的地址
	public TaskGetInvitableFriendsNextPageCmd(Context _context, FullFriends _fullFriendList, EfunCommandCallBack callback, String _url) {
		super(_context,_fullFriendList, callback);
		Log.i("mojin", "=====" + callback);
		// Requested as given, with no parameters or path added.
		this.url = _url;
	}

	private List<FacebookFriend> responseList;

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void execute() throws Exception {
		response = HttpRequest.get(url);
		Log.i("mojin", response + "");
		// 得到回来的数据后做相应的处理。
		parseResponse(response);
	}

	private void parseResponse(String _response) throws JSONException {
		// A new list on every parse, so an empty reply leaves an empty list rather than null.
		responseList = new ArrayList<FacebookFriend>();
		if (!TextUtils.isEmpty(response)) {
			JSONObject jo = new JSONObject(_response);
			JSONArray jos = jo.getJSONArray("data");
			for (int i = 0; i < jos.length(); i++) {
				Log.i("mojin", "jos.length()" + jos.length() + "");
				FacebookFriend ff = new FacebookFriend();
				try {
					// Each entry is parsed in its own try, so a JSONException for one friend skips
					// only that friend.
					JSONObject user = jos.getJSONObject(i);
					String id = user.optString("id");
					String name = user.optString("name");
					String picUrl = "";

					JSONObject pic = user.optJSONObject("picture").optJSONObject("data");
					EfunLogUtil.logE("pic: " + pic);
					picUrl = pic.optString("url");

					// The friend's id is stored as the invite code.
					ff.setInvitecode(id);
					ff.setName(name);
					ff.setImageuri(picUrl);
					ff.setSelected(false);

					responseList.add(ff);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			JSONObject jotemp = jo.optJSONObject("paging");
			// "" when there is no paging or it has no next, which marks the last page.
			next = jotemp == null ? "" : jotemp.optString("next");
		}

	}

	public List<FacebookFriend> getResponseList() {
		return responseList;
	}
}
