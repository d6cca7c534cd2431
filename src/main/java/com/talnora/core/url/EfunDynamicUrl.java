/*
 * Fetches the invite config through EfunInviteConfigCmd and caches the raw response text in the
 * Efun.db preferences under one key. getInviteConfigBean and getUrlBean both parse that same
 * stored text again on every call. Only a body that parsed is saved, so a failed fetch leaves the
 * previously stored config in place.
 */
package com.talnora.core.url;

import android.content.Context;

import com.talnora.core.beans.InviteConfigBean;
import com.talnora.core.beans.UrlBean;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandAsyncTask;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;

/**
 * Fetches the invite config and keeps the last one fetched in Efun.db; the getters read it back and
 * give null before a successful fetch.
 */
public class EfunDynamicUrl {
	private static String KEY_INVITE_CONFIG = "efun_invite_config";

	/**
	 * callBack must not be null; it is called after every fetch, whether it succeeded or not, and
	 * can tell the two apart through getResult.
	 */
	public static void initInviteConfig(final EfunCommandCallBack callBack, final Context context, String gameCode,
			String preferredUrl, String spareUrl, String platform) {
		EfunInviteConfigCmd cmd = new EfunInviteConfigCmd(gameCode, preferredUrl, spareUrl, platform);
		// The caller shows its own dialog while the config loads.
		cmd.setShowProgress(false);
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				// The cast holds because this callback is attached only to the command built
				// above.
				if (((EfunInviteConfigCmd) command).getResult() != null) {
					// The raw body is stored rather than the bean, so the same text can also be
					// read as a UrlBean.
					EfunDatabase.saveSimpleInfo(context, "Efun.db", KEY_INVITE_CONFIG, command.getResponse());
				}
				callBack.cmdCallBack(command);
			}
		});
		new EfunCommandAsyncTask(context, cmd).asyncExcute();
	}

	public static InviteConfigBean getInviteConfigBean(Context context) {
		// With nothing stored, parsing fails and this gives null.
		return InviteConfigBean.parse(EfunDatabase.getSimpleString(context, "Efun.db", KEY_INVITE_CONFIG));
	}

	public static UrlBean getUrlBean(Context context) {
		return UrlBean.parse(EfunDatabase.getSimpleString(context, "Efun.db", KEY_INVITE_CONFIG));
	}
}
