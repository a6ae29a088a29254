/*
 * A shop's activity entry with id, name, shop id, introduction, images and review state;
 * MyshopBeanOne wraps a page. The review state appears twice, as the checkType key/value object
 * and as the ischeck flag, both present in the sample.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

//我的商户的 解析
public class MyshopBean implements Serializable {
	private static final long serialVersionUID = 4590732356297766047L;
	// {"data":[{"id":4,"shopId":1,"name":"营销活动","introduction":"营销活动内容","images":[{"id":4,"url":"wwwxxxx3"},{"id":5,"url":"wwwxxxx4"},{"id":6,"url":"wwwxxxx5"}],"checkType":{"key":"2","value":"通过审核"},"ischeck":1}]}
	public String id; // 活动id
	public String name;
	public String shopId;
	public String introduction; // 活动简介
	public ArrayList<ImageList> images;  //活动图片
	public CcheckType checkType;  //审核状态的 对象
	public String ischeck; // 审核状态
	
	
	/**
	 * Declares no serialVersionUID, so Java derives one from the class shape.
	 */
	public class  CcheckType implements Serializable{
		public String key;
		public String value;
	}
	
	
	/**
	 * Same id/url shape as ShopDetailBean.ImagelistBean, but a separate inner class.
	 */
	public class ImageList implements  Serializable{
		private static final long serialVersionUID = -937768685064632025L;
		public String id;
		public String url;
		
		
	}
	
	/**
	 * Paging counters are held as Strings.
	 */
	public class  MyshopBeanOne implements Serializable{

		private static final long serialVersionUID = -8085303377817153299L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<MyshopBean> data;
		
		
	}

}
