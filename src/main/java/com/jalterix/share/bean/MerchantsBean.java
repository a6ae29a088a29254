/*
 * A merchant with id, logo, name, address and images; MerchantsGroupBean wraps a page of
 * merchants, and MerchantsImage describes each image.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantsBean implements  Serializable{
	/**
	 * 商家JavaBean
	 */
	private static final long serialVersionUID = -7239884037363146417L;
	/**
	 * Declared before the fields; member order has no effect on behaviour.
	 */
	public class MerchantsGroupBean implements Serializable{
		private static final long serialVersionUID = 5736659556549511337L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<MerchantsBean> data; //数据
	}
	
	/**
	 * Image entries carry a name as well as id and url, unlike ShopDetailBean.ImagelistBean.
	 */
	public class MerchantsImage implements Serializable{
		private static final long serialVersionUID = 6348739024756979830L;
		 public String id;
		 public String url; //Image的url
		 public String name;//Image的name

		
	}
	
	public String id;
	public String logo; //Logo
	public String name; //商家名字
	public String address; //商家地址
	public ArrayList<MerchantsImage> imgs;  //商家图片

	

}
