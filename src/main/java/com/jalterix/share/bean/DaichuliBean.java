/*
 * A pending review item: ids for the record, reviewer and product, read and handled flags, two
 * times, the initial rating, a notice and a pending type pair, a message, a user name and images.
 * DaichuliGroup wraps a page of items. Only initCommentType uses the shared static
 * CirclrfriendBean.CommentType; NoticeType and MpendingType are inner classes of this bean with
 * the same key/value shape.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DaichuliBean implements Serializable {
	private static final long serialVersionUID = 8640992187564615237L;
	// {"data":[{"id":1,"ptuId":1,"juryId":1,"productId":1,"productName":"1","pended":0,"readed":0,"pendedTime":1452068659000,"createTime":1452068654000,"initCommentType":{"key":"1","value":"超赞"},"noticeType":{"key":"0","value":"同意"},"pendingType":{"key":"1","value":"待评"},"message":"待审核成功","userName":"1","images":[{"url":"1"},{"url":"2"}]}],"otherData":null,"page":0,"perPage":0,"totalRows":0,"totalPage":0}
	public String id;
	public String ptuId;
	public String juryId;
	public String productId;
	public String productName;
	/**
	 * pended and readed both hold 0 in the sample, kept as text.
	 */
	public String pended;
	public String readed;
	/**
	 * Both times are 13-digit numbers in the sample, held as Strings.
	 */
	public String pendedTime;
	public String createTime;
	/**
	 * Shares CirclrfriendBean.CommentType, so initCommentType has the same key/value shape as the
	 * other comment beans.
	 */
	public CirclrfriendBean.CommentType initCommentType;
	
	public NoticeType noticeType; // "noticeType":{"key":"0","value":"同意"}
	public MpendingType pendingType; // "pendingType":{"key":"1","value":"待评"}
	public String message; // "message":"待审核成功"
	public String userName;  //"userName":"1"
	public ArrayList<String> images;
	
	/**
	 * Paging counters are held as Strings next to the data list.
	 */
	public class DaichuliGroup implements Serializable{
		private static final long serialVersionUID = -1603914649980464422L;
	
		public ArrayList<DaichuliBean> data;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		
	}
	
	public class NoticeType implements Serializable{
		private static final long serialVersionUID = -4520680246556561212L;
		public String key;
		public String value;
		
	}
	
	public class  MpendingType implements Serializable{
		/**
		 * Same value as NoticeType's ID; serialVersionUID is checked per class, so the two do not
		 * clash.
		 */
		private static final long serialVersionUID = -4520680246556561212L;
		public String key;
		public String value;
		
		
	}

}
