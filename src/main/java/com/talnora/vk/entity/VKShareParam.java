/*
 * Serializable bean for share content: text, picture, link title, link address and an
 * uploadedPhotos flag. Every field is serialized with the object, so any new field must itself be
 * Serializable for the intent extra to work. All fields start null or false and are filled by
 * setters.
 */
package com.talnora.vk.entity;

import java.io.Serializable;

/** What to share; it travels to VKShareActivity as an intent extra. */
public class VKShareParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String picture;
	private String linkTitle;
	private String linkUrl;
	/**
	 * False unless set.
	 */
	private boolean uploadedPhotos;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isUploadedPhotos() {
		return uploadedPhotos;
	}

	public void setUploadedPhotos(boolean uploadedPhotos) {
		this.uploadedPhotos = uploadedPhotos;
	}
}
