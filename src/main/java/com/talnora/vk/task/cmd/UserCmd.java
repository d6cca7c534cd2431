package com.talnora.vk.task.cmd;

import android.content.Context;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.vk.util.VKLogUtil;

/**
 * Fetches a profile with the photo field over plain HTTP for the given uid, from the VK API address
 * in the vk_api_base_url setting. getResponse returns the raw body.
 */
public class UserCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private String uid = "";
	private String baseUrl;
    /**
     * Stays "" until execute stores the body.
     */
    private String mResponseString = "";

	public UserCmd(Context context, String _uid) {
		super();
		uid = _uid;
		baseUrl = EfunResourceUtil.findStringByName(context, "vk_api_base_url");
	}

	@Override
	public void execute() throws Exception {
		String url = baseUrl + "method/getProfiles?uid=" + uid + "&fields=photo";
		mResponseString = HttpRequest.get(url);
		VKLogUtil.logD("responseString", mResponseString);
	}

    @Override
    public String getResponse() {
    	return mResponseString;
    }
}
