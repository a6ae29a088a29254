/*
 * One of the user's own shares: time, product, introduction, image URLs, modification count and
 * rating. MyshareGroup wraps a page of shares.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"data":[{"id":2,"time":14525357523,"productId":2,"productName":"2","productIntroduction":"2","imgs":["url","url"],"modifyNum":"2","commentType":{"key":"2","value":"挺普通"}}],"otherData":true,"page":0,"perPage":0,"totalRows":0,"totalPage":0}*/
public class MyshareBean implements Serializable {
	private static final long serialVersionUID = 7974610783830605962L;
	public String id;
	/**
	 * The sample holds a number here, kept as text.
	 */
	public String time;
	public String productId;
	public String productName;
	public String productIntroduction;
	/**
	 * Plain URL strings, matching the sample's ["url","url"].
	 */
	public ArrayList<String> imgs;
	public String modifyNum;  //被 修改次数
	/**
	 * Shared static CirclrfriendBean.CommentType, such as {"key":"2","value":"挺普通"}.
	 */
	public CirclrfriendBean.CommentType commentType;

	/**
	 * Paging counters are Strings; parse them before comparing.
	 */
	public class MyshareGroup implements Serializable {
		private static final long serialVersionUID = 8246214845661799429L;
		public String page;
		public String totalPage;
		public String totalRows;
		public String perPage;
		public ArrayList<MyshareBean> data;

	}

}
