/*
 * Another user's share: time, product, image URLs and the three rating counts. OtherGroup wraps a
 * page of shares.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*"data":[{"id":7,"time":1453424170000,"productId":3,"productName":"1","imgs":["url","url"],"justSoNum":"2","niceNum":"2","normalNum":"3"}*/
//{"id":1,"time":1452583479000,"productId":1,"productName":"牛肉卷","imgs":null,"justSoNum":"0","niceNum":"1","normalNum":"0","otherData":"肉肉好吃","page":0,"perPage":0,"totalRows":0,"totalPage":0}
//别人的。。。分享
public class OtherBean implements Serializable{
	private static final long serialVersionUID = -4752361859006823934L;
	public String id;
	public String time;
	public String productId;
	public String productName;
	/**
	 * The second sample holds null here, so check for null before iterating.
	 */
	public ArrayList<String> imgs;
	/**
	 * The counts are Strings, such as "2", "2" and "3" in the first sample.
	 */
	public String justSoNum;
	public String niceNum;
	public String normalNum;
	
	
	/**
	 * The second sample has otherData, which OtherGroup does not declare.
	 */
	public class  OtherGroup implements Serializable{
		private static final long serialVersionUID = 7710766108541023881L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<OtherBean> data;
		
		
	}

}
