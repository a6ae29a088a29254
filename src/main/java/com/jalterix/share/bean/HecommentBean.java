/*
 * One product a user rated at a shop, with its images, refresh time and rating; HecommentGroup
 * wraps a page. The sample's top-level id key has no field here.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"data":[{"id":1,"shopId":1,"shopName":"12","productId":2,"productName":"123","imgs":[{"id":1,"url":"www.baidu.com2"}],"refreshTime":1452586001000,"commentType":{"key":"1","value":"超赞"}}],"otherData":true,"page":0,"perPage":0,"totalRows":0,"totalPage":0}*/
public class HecommentBean implements Serializable {
	private static final long serialVersionUID = -1278694736942045809L;
	public String shopId;
	public String shopName;
	public String productId;
	public String productName;
	/**
	 * Images use ShopDetailBean.ImagelistBean, whose id and url fields match the image objects in
	 * the sample.
	 */
	public ArrayList<ShopDetailBean.ImagelistBean> imgs;
	/**
	 * The sample holds a 13-digit number, kept as text.
	 */
	public String refreshTime;
	/**
	 * Shared static CirclrfriendBean.CommentType, such as {"key":"1","value":"超赞"}.
	 */
	public CirclrfriendBean.CommentType commentType; // 点赞的属性
	

	/**
	 * Inner class, so it needs an enclosing HecommentBean.
	 */
	public class HecommentGroup implements Serializable{
		private static final long serialVersionUID = 2362050658417373829L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<HecommentBean> data;
		
		
	}

}
