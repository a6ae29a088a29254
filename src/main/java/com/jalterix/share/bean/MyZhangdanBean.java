/*
 * One bill line: introduction, title, gold amount, bill time and a resource image; MyzdGroup wraps
 * a page of lines.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyZhangdanBean implements Serializable {
	private static final long serialVersionUID = 1042422485686034896L;
	/*{"detailIntroduction":"完善信息获得20个平台币 ","detailTitle":"完善信息","goldNum":20,"billTime":1452483378000,"resourceImg":"1"}*/
	
	public String detailIntroduction;
	public String detailTitle;
	/**
	 * The sample holds 20, kept as text.
	 */
	public String goldNum;
	public String billTime;
	public String resourceImg;

	/**
	 * Paging counters are Strings next to the data list.
	 */
	public class MyzdGroup implements Serializable {
		private static final long serialVersionUID = -5990261847947944469L;
		public ArrayList<MyZhangdanBean> data;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;

	}

}
