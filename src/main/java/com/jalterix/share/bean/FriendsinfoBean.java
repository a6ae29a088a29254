/*
 * Profile of one friend: the three open flags (review, friends, share), nickname, portrait and
 * phone.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

// 朋友  朋友圈 point
public class FriendsinfoBean implements Serializable {
	private static final long serialVersionUID = 823017625092161505L;
	public String friendId;
	public String openReview;
	public String openFriends;
	public String openShare;
	public String nickname;    //  昵称
	public String headPortrait;  //头像
	public String phone;  //电话号码
	

}
