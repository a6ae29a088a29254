/*
 * Full detail of one activity, with its category nested as Hdtype and its images as
 * ShopDetailBean.ImagelistBean. Only the declared fields are kept; sample keys such as isDelete,
 * createTime and sort at the top level have no field here.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

// {"id":4,"name":"营销活动","content":"营销活动内容","shopActivityType":{"id":5,"name":"互动","createTime":1447926141000,"updateTime":1447926141000,"isDelete":0},"startTime":1447926016000,"endTime":1447926104000,"isDelete":0,"createTime":1447926059000,"sort":0,"shopId":1,"images":[{"id":4,"url":"wwwxxxx3","position":3},{"id":5,"url":"wwwxxxx4","position":4},{"id":6,"url":"wwwxxxx5","position":5}]}
public class HuodongdetailBean implements Serializable {

	private static final long serialVersionUID = -8937997023514073172L;
	public String id;
	public String name;
	public String content;
	public Hdtype shopActivityType;
	public String startTime;
	public String endTime;
	public String shopId;
	/**
	 * Sample image objects also carry position, which ImagelistBean does not declare.
	 */
	public ArrayList<ShopDetailBean.ImagelistBean> images;
	
	/**
	 * Has the same fields as HuodongTypeBean, but as a separate inner class tied to an enclosing
	 * HuodongdetailBean.
	 */
	public class Hdtype implements Serializable{
		private static final long serialVersionUID = -7385219991667233646L;
		public String id; //"id": 5,
		public String name; //"name": "互动",
		public String createTime; //"createTime": 1447926141000,
		public  String updateTime; //"updateTime": 1447926141000,
		public String isDelete; //"isDelete": 0
		
	}

}
