/*
 * Plain holder for a VK user's id, name and photo address, all null until their setters run.
 */
package com.talnora.vk.entity;

public class VKUser {
	private String id;
	private String name;
	private String photoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
