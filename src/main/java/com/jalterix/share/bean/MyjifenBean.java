/*
 * Points the user holds at one shop: shop id, name and logo, points, a new-data flag and user id.
 * MyjfGroup wraps a page.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyjifenBean implements Serializable{
	private static final long serialVersionUID = 275399611856296079L;
	 //{"data":[{"id":1,"shopId":1,"shopName":"12","shopLogo":"1","integraNum":123,"newData":0,"userId":1}]}
	public String id;
	public String shopId;
	public String shopName;
	public String shopLogo;
	/**
	 * The sample holds 123, kept as text.
	 */
	public String integraNum;
	public String newData;
	public String userId;
	
	
	/**
	 * Inner class, so it needs an enclosing MyjifenBean.
	 */
	public class MyjfGroup implements Serializable{
		private static final long serialVersionUID = 136078895472577898L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<MyjifenBean> data;
		
	}

}
