package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One friend of a friends page; the nested FriendsGroup wrapper carries data plus page, perPage,
 * totalRows and totalPage as text.
 */
public class FriendsBean implements Serializable {
	private static final long serialVersionUID = 6477063669786916564L;
	public String commFriendDesc;
	public String friendId;
	public String isFriend;
	public String photoUrl;
	public String nickname;
	/*
	   {
    "data": [
        {
            "commFriendDesc": "共有6个好友",
            "friendId": 2,
            "isFriend": "2",
            "photoUrl": "2",
            "nickname": "2"
        }
    ],
    "page": 0,
    "perPage": 0,
    "totalRows": 0,
    "totalPage": 0
}
	 */
	public class FriendsGroup implements Serializable{
		private static final long serialVersionUID = 5893844477765399124L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<FriendsBean> data;
		
	}
}
