package com.talnora.vk.task.cmd;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.vk.util.VKLogUtil;

/**
 * Fetches a profile with the photo field over plain HTTP for the given uid. getResponse returns
 * the raw body.
 */
public class UserCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;
	private String uid = "";
    /**
     * Stays "" until execute stores the body.
     */
    private String mResponseString = "";

	public UserCmd(String _uid) {
		super();
		uid = _uid;
	}

	@Override
	public void execute() throws Exception {
		String url = "https://api.vkontakte.ru/method/getProfiles?uid=" + uid + "&fields=photo";
		mResponseString = HttpRequest.get(url);
		VKLogUtil.logD("responseString", mResponseString);
	}

    @Override
    public String getResponse() {
    	return mResponseString;
    }
}
