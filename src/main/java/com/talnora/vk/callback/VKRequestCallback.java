/*
 * Only a namespace for the listener that receives either a VKUser or a failure.
 */
package com.talnora.vk.callback;

import com.talnora.vk.entity.VKUser;

public class VKRequestCallback {

	public interface EfunVKRequestListener {

		public void onComplete(VKUser user);

		public void onFail();
	}
}
