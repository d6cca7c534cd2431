/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

/**
 * Shows the text, link and first image with Post and Cancel; Post calls wall.post with the text and
 * the link and photos as attachments. Images are shown, not uploaded.
 */
public class VKShareDialog extends DialogFragment {
	private CharSequence text = "";
	private VKUploadImage[] images;
	private String linkTitle = "";
	private String linkUrl;
	private VKPhotoArray uploadedPhotos;
	private VKShareDialogListener listener;

	public VKShareDialog setText(CharSequence text) {
		this.text = text;
		return this;
	}

	public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
		this.images = images;
		return this;
	}

	public VKShareDialog setAttachmentLink(String linkTitle, String linkUrl) {
		this.linkTitle = linkTitle;
		this.linkUrl = linkUrl;
		return this;
	}

	public VKShareDialog setUploadedPhotos(VKPhotoArray photos) {
		this.uploadedPhotos = photos;
		return this;
	}

	public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("VK")
				.setMessage(text + (linkUrl == null ? "" : "\n" + linkTitle + " " + linkUrl));
		if (images != null && images.length > 0) {
			ImageView image = new ImageView(getActivity());
			image.setImageBitmap(images[0].image);
			builder.setView(image);
		}
		builder.setPositiveButton("Post", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				post();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onVkShareCancel();
			}
		});
		return builder.create();
	}

	private void post() {
		StringBuilder attachments = new StringBuilder(linkUrl == null ? "" : linkUrl);
		if (uploadedPhotos != null) {
			for (VKApiPhoto photo : uploadedPhotos) {
				attachments.append(attachments.length() > 0 ? "," : "").append(photo.attachment);
			}
		}
		new VKRequest("wall.post", VKParameters.from("message", text, "attachments", attachments))
				.executeWithListener(new VKRequest.VKRequestListener() {
					@Override
					public void onComplete(VKResponse response) {
						listener.onVkShareComplete(response.json.optJSONObject("response").optInt("post_id"));
					}

					@Override
					public void onError(VKError error) {
						listener.onVkShareCancel();
					}
				});
	}

	public interface VKShareDialogListener {
		void onVkShareComplete(int postId);

		void onVkShareCancel();
	}
}
