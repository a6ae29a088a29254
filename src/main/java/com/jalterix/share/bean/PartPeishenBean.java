/*
 * One jury result for a product: the initial rating, result, time, gold earned and a new-data
 * flag. PartpeishenGroup wraps a page.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"productId":5,"productName":"0","initCommentType":{"key":"1","value":"超赞"},"result":true,"juryTime":1453947671000,"getGold":77,"newData":0},*/
public class PartPeishenBean implements Serializable{
	private static final long serialVersionUID = -8950418714542867669L;
	public String productId;
	public String productName;
	/**
	 * productImg has no key in the sample.
	 */
	public String productImg;
	public CirclrfriendBean.CommentType initCommentType;
	public String getGold;
	public String newData;
	public String juryTime;
	/**
	 * The only boolean here, holding true in the sample; every other scalar is a String.
	 */
	public boolean result;
	
	
	/**
	 * Paging counters are Strings.
	 */
	public class PartpeishenGroup implements Serializable{
		private static final long serialVersionUID = 7547139812009368274L;
		public ArrayList<PartPeishenBean> data;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		
		
	}

}
