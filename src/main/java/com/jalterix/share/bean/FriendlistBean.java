/*
 * A friend in the friend list: profile fields plus a selection flag, messaging token and user id.
 * FriendlistGroup holds the data with only perPage for paging.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

//好友列表
public class FriendlistBean implements Serializable {
	private static final long serialVersionUID = -8804340109366779191L;
	/**
	 * Spelled commFridendDesc, as in the sample key, unlike commFriendDesc in FriendlianBean.
	 */
	public String commFridendDesc; //commFridendDesc":"共有1个好友"
	public String friendId;  // "friendId":716739
	public String headPortrait; //"headPortrait":"1"
	public String isFriend;  // 是否好友
	public String nickname;  // 昵称
	public String isChecked;
	public String rongyunToken;
	public String userId;
	
	
	
	public class FriendlistGroup implements Serializable{
		private static final long serialVersionUID = 5160790401229344551L;
		public String perPage;
		public ArrayList<FriendlistBean> data;
	}

}
