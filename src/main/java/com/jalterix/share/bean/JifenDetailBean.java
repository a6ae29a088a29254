/*
 * One points entry with title, gold amount and creation time; JifenDetailGroup wraps a page of
 * entries.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JifenDetailBean implements Serializable {
	private static final long serialVersionUID = 423826574066624073L;
	public String title;
	public String goldNum;
	public String createTime;

	/**
	 * Inner class, so it needs an enclosing JifenDetailBean.
	 */
	public class JifenDetailGroup implements Serializable {
		private static final long serialVersionUID = 625863356331327802L;
		public String totalPage;
		public String page;
		public String totalRows;
		public String perPage;
		public ArrayList<JifenDetailBean> data;

	}

}
