/*
 * A shop marketing activity with name, content, start and end times, images and review status;
 * HuodongGroup wraps a page of activities.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"name":"营销活动3","content":"营销活动内容3","startTime":1450590027155,"endTime":1450590093026,"images":[{"url":"xxxxxx2"},{"url":"xxxxxx3"},{"url":"xxxxxx1"}],"checkType":{"key":"2","value":"审核通过"}}*/
public class HuodongBean implements Serializable {
	private static final long serialVersionUID = -85308041238816237L;
	public String name;    
	/**
	 * id has no key in the sample above.
	 */
	public String id;
	public String content;  //商家活动内容
	public String startTime; //开始时间
	public String endTime;   //结束时间
	public ArrayList<ShopDetailBean.ImagelistBean> images; //活动图片
	public CcheckType checkType ; // 活动审核状态
	
	
	/**
	 * Declares no serialVersionUID, so Java computes one from the class shape, and any change to
	 * the class alters it.
	 */
	public class CcheckType implements Serializable{
		public String key;
		public String value;
	}
	
	public class HuodongGroup implements Serializable{
		private static final long serialVersionUID = -7059540766686729819L;
		public String totalPage;
		public String page;
		public String totalRows;
		public String perPage;
		public ArrayList<HuodongBean> data;
		}

}
