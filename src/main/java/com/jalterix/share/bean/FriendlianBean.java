/*
 * One entry in the friend-link list, with a common-friend description, friend id, friendship flag,
 * portrait and nickname; FriendlianGroup wraps a page of entries.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 好友连
public class FriendlianBean implements Serializable {
	private static final long serialVersionUID = 1114194590644989673L;
	//{"data":[{"commFriendDesc":"共有24个好友","friendId":2,"isFriend":"2","headPortrait":"2","nickname":"2"}],"page":0,"totalPage":0,"totalRows":0}
	public String commFriendDesc; // 共有24个好友
	public String friendId;
	/**
	 * The sample holds "2" here, kept as text.
	 */
	public String isFriend;
	public String headPortrait;
	public String nickname;
	
	
	/**
	 * Holds page, totalPage and totalRows but no perPage.
	 */
	public class FriendlianGroup implements Serializable{
		private static final long serialVersionUID = 8689080516965056967L;
		public String page;
		public String totalPage;
		public String totalRows;
		public ArrayList<FriendlianBean> data;
		
	}

}
