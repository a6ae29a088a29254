/*
 * One activity category with id, name, create and update times and a delete flag; HuodongTypeGroup
 * holds the list of categories.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

//活动类别
public class HuodongTypeBean implements Serializable {
	private static final long serialVersionUID = -1646473326506033765L;
	public String id; //"id": 4,
	public String name; //"name": "案例",
	public String createTime; // "createTime": 1447918828000,
	public String updateTime; //"updateTime": 1447918828000,
	public String isDelete; //"isDelete": 1
	
	
	/**
	 * Holds only data, with no paging counters.
	 */
	public class HuodongTypeGroup implements Serializable{
		private static final long serialVersionUID = -1146426719665784593L;
		public ArrayList<HuodongTypeBean> data;
		
	}

}
