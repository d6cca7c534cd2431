/*
 * Parses VK API JSON replies into VKUser objects or id lists. Each parser returns null for an
 * empty string, a reply that does not parse, or a missing expected node, and it swallows parse
 * exceptions rather than throwing them, so callers must handle null.
 */
package com.talnora.vk.util;

import android.text.TextUtils;

import com.talnora.vk.entity.VKUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VKDataUtil {
	
	public static VKUser parseUserInfo(String responseStr) {
		VKUser mVKUser = null;
		if (!responseStr.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				
				JSONArray jsonArray = jsonObject.optJSONArray("response");
				if (jsonArray == null) {
					return mVKUser;
				}
				
				// Only the first element of the response array is read, so a reply listing several
				// users yields just the first.
				JSONObject jo = jsonArray.optJSONObject(0);
				if (jo == null) {
					return mVKUser;
				}
				
				String _id = jo.optString("id");
				String _uid = jo.optString("uid");
				String _first_name = jo.optString("first_name");
				String _photo_50 = jo.optString("photo_50");
				String _photo = jo.optString("photo");
				// Two field sets are accepted: id with photo_50, as requestMine asks for, or else
				// uid with photo, as UserCmd's getProfiles URL asks for. A user missing any field
				// from both sets yields null.
				if (!TextUtils.isEmpty(_id) && !TextUtils.isEmpty(_first_name) && !TextUtils.isEmpty(_photo_50)) {
					mVKUser = new VKUser();
					mVKUser.setId(_id);
					mVKUser.setName(_first_name);
					mVKUser.setPhotoUrl(_photo_50);
				} else if (!TextUtils.isEmpty(_uid) && !TextUtils.isEmpty(_first_name) && !TextUtils.isEmpty(_photo)) {
					mVKUser = new VKUser();
					mVKUser.setId(_uid);
					mVKUser.setName(_first_name);
					mVKUser.setPhotoUrl(_photo);
				}
			} catch (Exception e) {

			}
		}
		return mVKUser;
	}
	
	public static List<String> parseAllFriendId(String responseStr) {
		List<String> list = null;
		if (!responseStr.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				
				JSONObject responseJo = jsonObject.optJSONObject("response");
				if (responseJo == null) {
					return list;
				}
				
				JSONArray jsonArray = responseJo.optJSONArray("items");
				if (jsonArray == null) {
					return list;
				}
				
				// From here on, an empty items array gives an empty list rather than null, and
				// entries without an id are skipped.
				list = new ArrayList<String>();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.optJSONObject(i);
					String uid = jo.optString("id");
					if (!uid.isEmpty()) {
						list.add(uid);
					}
				}
			} catch (Exception e) {
	
			}
		}
		return list;
	}
	
	public static List<VKUser> parseAllFriendInfo(String responseStr) {
		List<VKUser> list = null;
		if (!responseStr.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				
				JSONObject responseJo = jsonObject.optJSONObject("response");
				if (responseJo == null) {
					return list;
				}
				
				JSONArray jsonArray = responseJo.optJSONArray("items");
				if (jsonArray == null) {
					return list;
				}
				
				list = new ArrayList<VKUser>();
				
				VKUser user = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					// Every item becomes a VKUser even when fields are empty; those fields are
					// simply left unset.
					user = new VKUser();
					
					// A non-object entry makes optJSONObject return null, the next call throws,
					// and the catch returns the users collected so far.
					JSONObject jo = jsonArray.optJSONObject(i);
					String uid = jo.optString("id");
					if (!uid.isEmpty()) {
						user.setId(uid);
					}
					
					String name = jo.optString("first_name");
					if (!name.isEmpty()) {
						user.setName(name);
					}
					
					String photoUrl = jo.optString("photo_50");
					if (!photoUrl.isEmpty()) {
						user.setPhotoUrl(photoUrl);
					}
					
					list.add(user);
				}
			} catch (Exception e) {
	
			}
		}
		return list;
	}
}
