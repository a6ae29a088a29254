/*
 * One record of a product being shared, with share count and sharing user; BeshareGroup wraps a
 * page of these records with paging counters.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"data":[{"id":272,"productId":5,"productName":"0","time":1453939579000,"shareNum":3,"shareUser":"","anonymous":0,"newData":0},*/
//被分享的实体类
public class BeshareBean implements Serializable {
	private static final long serialVersionUID = -3060039597232453778L;
	public String id;
	public String productId;
	public String productName;
	public String time;
	public String shareNum;
	public String shareUser;
	/**
	 * The sample shows 0 here, held as the text "0".
	 */
	public String anonymous;
	public String newData;
	
	/**
	 * Paging counters are Strings, so compare them numerically only after parsing.
	 */
	public class BeshareGroup implements Serializable{
		private static final long serialVersionUID = 8677953328279945789L;
		public  ArrayList<BeshareBean> data;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		
	}

}
