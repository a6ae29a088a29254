/*
 * One merchant tip with purchase count, times, delete flag, title, content and a new-data flag;
 * MerchantsTipgroup wraps a page of tips.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

//商家 tips 旺财
public class MerchantsTipBean implements Serializable {
	private static final long serialVersionUID = 6454407831656222762L;
	// {"buyNum":1,"id":1,"createTime":1446943035000,"updateTime":1452090978000,"isDelete":0,"title":"1","content":"1","newData":1}
	public String buy;
	public String buyNum;
	public String id;
	public String createTime;
	public String updateTime;
	public String isDelete;
	public String title;
	public String content;
	public String newData;
	
	
	/**
	 * Inner class, so it needs an enclosing MerchantsTipBean.
	 */
	public class MerchantsTipgroup implements Serializable{
		private static final long serialVersionUID = -6014058573175336757L;
		public String page;
		public String totalPage;
		public String totalRows;
		public String perPage;
		public ArrayList<MerchantsTipBean> data;
		
	}

}
