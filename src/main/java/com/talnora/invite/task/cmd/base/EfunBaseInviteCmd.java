package com.talnora.invite.task.cmd.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.utils.FBControls;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the fields shared by the invite commands. Subclasses call init after construction, and
 * their makeParams fills the params map.
 */
public abstract class EfunBaseInviteCmd extends EfunCommand {

	protected String response;
	protected FullFriends fullFriends;

	// 使用url子类不同时，在子类中赋值
	protected String url = "";

	protected String uid;
	// 时间戳
	protected String timeStamp;
	// the game code
	protected String gamecode;
	// the language user select
	protected String language;
	// the object who keep the parameters
	protected Map<String, String> params;
	// the object who keep the game context
	protected Context context;
	// the parameter keep the app key
	protected String appkey;
	// the parameter keep the plate name.
	protected String thirdPlate;
	// the parameter keep the package name
	protected String packageName;
	// the parameter keep the versions
	protected String versions;
	// the parameter keep the app platform
	protected String appPlatform;

	public EfunBaseInviteCmd(Context _context, FullFriends _fullFriends, EfunCommandCallBack callback) {
		setCallback(callback);
		this.context = _context;
		this.fullFriends = _fullFriends;
		// Each command gets its own params map, so its request values are not shared with other
		// commands.
		this.params = new HashMap<String, String>();
	}
	
	public EfunBaseInviteCmd(Context _context) {
		this.context = _context;
		this.params = new HashMap<String, String>();
	}
	/**
	 * Leaves context, fullFriends and params null; they must be set before init or a request.
	 */
	public EfunBaseInviteCmd(){
		
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Needs fullFriends and context set first, because uid and every resource lookup read them.
	 */
	protected void init() {
		// Any failure is printed and swallowed; fields after the failing step stay null.
		try {
			uid = fullFriends.getUid();

			// 时间戳
			timeStamp = "" + System.currentTimeMillis();
			// the game code
			gamecode = EfunResConfiguration.getGameCode(context);
			Log.i("gamecode", "gamecode" + gamecode);
			// the language user select
			language = EfunResConfiguration.getLanguage(context);
			// the parameter keep the app key
			appkey = EfunResConfiguration.getAppKey(context);
			// the parameter keep the plate name.
			thirdPlate = "vk";
			// the parameter keep the package name
			packageName = context.getPackageName();
			// the parameter keep the versions
			versions = EfunLocalUtil.getVersionName(context);

			// the parameter keep the app platform
			appPlatform = FBControls.instance().getEfunAppPlatform();
			// The value from FBControls takes priority; the resource config is read only when it
			// is empty.
			if (TextUtils.isEmpty(appPlatform)) {
				appPlatform = EfunResConfiguration.getAppPlatform(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
