/*
 * Opens the VK share dialog from a serialized VKShareParam passed in the intent, reports the
 * user's choice to the listener held by the VKShareCallback singleton, and then closes itself. The
 * dialog gets the text if it is non-empty. It also gets an image drawn into a bitmap from a
 * drawable named by the picture field or from the app's own icon. The link title and URL are
 * always attached, and a fixed pre-uploaded photo is added when requested. Lifecycle and activity
 * results are forwarded to VKManager.
 */
package com.talnora.vk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.vk.callback.VKShareCallback;
import com.talnora.vk.entity.VKShareParam;
import com.talnora.vk.util.VKLogUtil;
import com.talnora.vk.util.VKManager;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

public class VKShareActivity extends FragmentActivity{
	
	// VK分享回调标记
	public static final String SHARE_COMPLETE = "share_complete";
	public static final String SHARE_CANCEL = "share_cancel";
	/**
	 * Intent extra key under which callers put the serialized VKShareParam.
	 */
	public static final String EXTRA_KEY_SHARE = "VKShareParam";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatas();
    }

	// 初始化数据
	private void initDatas() {
		
		// 接收分享参数
		VKShareParam params = (VKShareParam) getIntent().getSerializableExtra(EXTRA_KEY_SHARE);
		// Without the extra, setup returns without sharing and without calling finish, so the
		// activity stays open.
		if (params == null) {
			return;
		}
		
        share(params);
   };
   
   /**
    * 分享调起
    */
	private void share(VKShareParam param) {
		
		// 获取分享内容
		VKShareDialog dialog = new VKShareDialog();
		String content = param.getContent();
		String picture = param.getPicture();
		String linkTitle = param.getLinkTitle();
		String linkUrl = param.getLinkUrl();
		boolean isUploadedPhotos = param.isUploadedPhotos();
		VKLogUtil.logD("share_params:", "content:"+content+"  picture:"+picture+
				"  linkTitle:"+linkTitle+"  linkUrl:"+linkUrl+"  isUploadedPhotos:"+isUploadedPhotos);
		if (!content.isEmpty()) {
			dialog.setText(content);
		}	
		
		Drawable  tmpDrawable = null;
		// A non-empty picture is looked up as a drawable resource name in this package; an empty
		// one falls back to the application icon.
		if (!picture.isEmpty()) {
			// 图片路径不为空的情况下
			int pictureIconId = EfunResourceUtil.findDrawableIdByName(this, picture);
			tmpDrawable = getResources().getDrawable(pictureIconId);
		} else {
			// 获取应用本身的Drawable
			PackageManager packageManager = getApplicationContext().getPackageManager();
			try {
		        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);  
				tmpDrawable = packageManager.getApplicationIcon(applicationInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (tmpDrawable != null) {
			// The image is attached as a PNG upload, drawn at its own size, so any kind of drawable
			// (an adaptive app icon too) gives one.
			Bitmap bitmap = Bitmap.createBitmap(tmpDrawable.getIntrinsicWidth(), tmpDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			tmpDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			tmpDrawable.draw(new Canvas(bitmap));
			dialog.setAttachmentImages(new VKUploadImage[]{
	                new VKUploadImage(bitmap, VKImageParameters.pngImage())
	        });
		}        

		// Set unconditionally, even when the title or URL is empty.
		dialog.setAttachmentLink(linkTitle, linkUrl);
		if (isUploadedPhotos) {
			VKPhotoArray photos = new VKPhotoArray();
			// Attaches one fixed photo by its VK identifier string, not anything taken from param.
			photos.add(new VKApiPhoto("photo-47200925_314622346"));
			dialog.setUploadedPhotos(photos);
		}
		
		dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
				@Override
				public void onVkShareComplete(int postId) {
					VKLogUtil.logD("postId:", postId+"");
					setCallback(SHARE_COMPLETE);
				}
	
				@Override
				public void onVkShareCancel() {
					setCallback(SHARE_CANCEL);
				}
			});
		// Shown through the support fragment manager under a fixed tag; the activity stays open
		// behind it until a dialog callback calls setCallback.
		dialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
	}
	
	/**
	 * 分享回调
	 */
	private void setCallback(String flag) {
		// Both outcomes come through here; with no listener registered the result is dropped, but
		// the activity still finishes either way.
		VKShareCallback.VKShareListener listener = VKShareCallback.getInstance().getVKShareListener();
		if (listener != null) {
    		// Any flag other than SHARE_COMPLETE is reported as a cancel.
    		if (flag.equals(SHARE_COMPLETE)) {
    			listener.onComplete();
    		} else {
    			listener.onCancel();
    		}
		}
    	finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		VKManager.getInstance().onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VKManager.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		VKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

}
