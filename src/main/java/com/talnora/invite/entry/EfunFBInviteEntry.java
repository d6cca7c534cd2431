/*
 * Opens the invite screen. startVKInvite shows a cancelable loading dialog and asks EfunDynamicUrl
 * for the invite config. In the callback it calls startInvite if the config reports the feature
 * open for this platform, version, package and user; otherwise it jumps to the fans screen. Either
 * way it then dismisses the dialog. startInvite first installs a bind listener on the
 * FbBindCallback singleton, then starts InviteActivity with the player's ids as extras. That
 * listener, given a Facebook id, runs FbBindCmd asynchronously and reports success or failure to
 * the handler it was passed.
 */
package com.talnora.invite.entry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnora.core.beans.InviteConfigBean;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.task.command.impl.EfunInviteConfigCmd;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.invite.activity.InviteActivity;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.listener.FbBindCallback;
import com.talnora.invite.task.TaskExcuter;
import com.talnora.invite.task.cmd.FbBindCmd;
import com.talnora.invite.utils.FBControls;
import com.talnora.vk.invite.utils.IntentUtil;
import com.talnora.vk.util.VKLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Description:入口类 */
public class EfunFBInviteEntry {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static EfunFBInviteEntry mInstance;

    public static EfunFBInviteEntry getInstance() {
        if (mInstance == null) {
            mInstance = new EfunFBInviteEntry();
        }

        return mInstance;
    }

    /**
     * _language goes to FBControls before the config request is made. userName is used only in the
     * isOpen check. The other ids are passed to startInvite only after the config arrives and
     * reports the feature open.
     */
    public static void startVKInvite(final Context _context, final String _uid, final String _language,
            final String _roleid, final String _rolename, final String _servercode, final String userName) {
        FBControls.instance().setAssignLanguage(_language);
        String gameCode_vk = EfunResConfiguration.getGameCode(_context);
        // The preferred and spare server addresses are looked up by string resource name. They go
        // to initInviteConfig together with the game code and the fixed tag "Vk".
        String url = EfunResourceUtil.findStringByName(_context, "efundownloadPreferredUr");
        String ip = EfunResourceUtil.findStringByName(_context, "efundownloadSpareUrl");
        final ProgressDialog dialog = new ProgressDialog(_context);
        dialog.setMessage("Loading...");
        // Cancelling only hides the dialog; nothing here stops the pending request or its
        // callback.
        dialog.setCancelable(true);
        dialog.show();

        EfunDynamicUrl.initInviteConfig(new EfunCommandCallBack() {

            @Override
            public void cmdCallBack(EfunCommand response) {
                // The cast assumes the callback receives an EfunInviteConfigCmd. A null result is
                // handled the same as a closed feature.
                InviteConfigBean result = ((EfunInviteConfigCmd)response).getResult();
                String appPlatform = EfunResConfiguration.getEfunAppPlatform(_context);
                String version = EfunLocalUtil.getVersionCode(_context);
                String packageName = _context.getPackageName();
                // isOpen decides from the app platform, version code, package name and user name.
                if (result != null && result.isOpen(appPlatform, version, packageName, userName)) {
                    VKLogUtil.logD("useName:" + userName + ",appPlatform:" + appPlatform + ",version:" + version
                            + ",packageName:" + packageName + ",JumpUrl:" + result.getJumpUrl() + ",ShareContent:"
                            + result.getFbShareContent() + ",FbShareUrl:" + result.getFbShareUrl() + ",FbLikeUrl:"
                            + result.getFbLikeUrl());
                    startInvite(_context, _uid, _language, _roleid, _rolename, _servercode);
                } else {
                    // 未开启时跳转到“关注”界面
                    VKLogUtil.logD("isOpen:false");
                    IntentUtil.intentFansActivity(_context, "extra_value_jump");
                }
                // Runs after either branch, so the dialog closes whichever screen was started.
                dialog.dismiss();
            }
        }, _context, gameCode_vk, url, ip, "Vk");
    }

    /**
     * Can be called directly, which skips the config check. The bind listener is installed before
     * the activity starts, so it is already set while the activity runs.
     */
    public static void startInvite(Context _context, String _uid, String _language, String _roleid, String _rolename,
            String _servercode) {
        initFbBind();

        // Each value is sent under a fixed string key.
        Intent it = new Intent(_context, InviteActivity.class);
        it.putExtra("uid", _uid);
        it.putExtra("language", _language);
        it.putExtra("roleid", _roleid);
        it.putExtra("rolename", _rolename);
        it.putExtra("servercode", _servercode);
        _context.startActivity(it);
    }

    /**
     * Replaces whatever listener the FbBindCallback singleton held before, so each startInvite
     * call installs a new one.
     */
    private static void initFbBind() {
        FbBindCallback callback = FbBindCallback.getInstance();
        FbBindCallback.FbBindCallbackListener listener = new FbBindCallback.FbBindCallbackListener() {

            @Override
            public void bindWhenFbLoginSuccessful(final Context _ctx, final Handler handler, String fbId,
                    FullFriends _fullFriend) {
                // Called with the Facebook id and friend data after a login. Results reach the
                // handler only later, from mCallBack.
                VKLogUtil.logD("initFbBind:" + fbId);
                EfunCommandCallBack mCallBack = new EfunCommandCallBack() {

                    @Override
                    public void cmdCallBack(EfunCommand _cmd) {
                        // An empty response returns without posting to the handler, so it gets
                        // neither BIND_HANDLER_SUCCESS nor BIND_HANDLER_BIND_UNSUCCESSFUL.
                        String mFbBindResult = _cmd.getResponse();
                        if (TextUtils.isEmpty(mFbBindResult))
                            return;
                        try {
                            JSONObject myJson = new JSONObject(mFbBindResult);

                            String code = myJson.optString("code");
                            String message = myJson.optString("message");

                            // A response with no code is dropped just like an empty response, and
                            // nothing is sent to the handler.
                            if (TextUtils.isEmpty(code))
                                return;

                            // Codes 1000 and 1006 both post BIND_HANDLER_SUCCESS. Any other code posts
                            // BIND_HANDLER_BIND_UNSUCCESSFUL and shows the server message, if there is one.
                            if (code.equals("1000") || code.equals("1006")) {// 绑定成功或已经绑定
                                handler.obtainMessage(InviteActivity.BindHandler.BIND_HANDLER_SUCCESS).sendToTarget();
                            } else {
                                // 绑定失败
                                handler.obtainMessage(InviteActivity.BindHandler.BIND_HANDLER_BIND_UNSUCCESSFUL).sendToTarget();
                                if (!TextUtils.isEmpty(message)) {
                                    // The toast is shown only for failure codes, and only when the
                                    // server sent a message.
                                    Toast.makeText(_ctx, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON counts as a failed bind.
                            e.printStackTrace();
                            handler.obtainMessage(InviteActivity.BindHandler.BIND_HANDLER_BIND_UNSUCCESSFUL).sendToTarget();
                        }

                    }
                };
                // asyncExcute returns at once. The handler messages are sent later, when the
                // command calls back.
                new TaskExcuter(_ctx, new FbBindCmd(_ctx, _fullFriend, mCallBack, fbId)).asyncExcute();
            }
        };
        callback.setListener(listener);
    }
}
