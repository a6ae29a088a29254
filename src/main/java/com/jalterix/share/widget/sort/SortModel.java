/*
 * Plain data holder for one contact row. SortAdapter reads its name, commFridendDesc, headPortrait
 * and sortLetters. PinyinComparator orders rows by sortLetters and places "#" entries after all
 * others.
 */
package com.jalterix.share.widget.sort;

import android.graphics.Bitmap;

public class SortModel {

	private String name;
	/**
	 * SortAdapter uses this as the group key: it is the header text, its first character drives
	 * the section index, and adjacent rows compare it to show or hide headers and dividers.
	 */
	private String sortLetters;
	private String commFridendDesc;
	/**
	 * Holds the Bitmap object itself, unlike headPortrait, which SortAdapter passes to GlideUtils
	 * for loading.
	 */
	private Bitmap bitmap;
	/**
	 * Kept as a string like isFriend; neither value is interpreted anywhere in this document.
	 */
	private String isChecked;
	private String headPortrait;
	private String phone;
	private String isFriend;
	private String friendId;
	private String rongyunToken;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getCommFridendDesc() {
		return commFridendDesc;
	}

	public void setCommFridendDesc(String commFridendDesc) {
		this.commFridendDesc = commFridendDesc;
	}

	public String getRongyunToken() {
		return rongyunToken;
	}

	public void setRongyunToken(String rongyunToken) {
		this.rongyunToken = rongyunToken;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
