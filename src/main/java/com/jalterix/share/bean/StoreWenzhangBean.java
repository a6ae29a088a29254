/*
 * One article with id, name, content and review state; StoreWenzhangGroupBean wraps a page of
 * articles.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 文章 的 javaBean
public class StoreWenzhangBean implements Serializable {
	private static final long serialVersionUID = -2702793555754194752L;
	/*{"data":[{"id":52,"name":"你好","content":"你好","ischeck":0}]*/
	public String id;
	public String name;
	public String content;
	/**
	 * The sample holds 0 here, kept as text.
	 */
	public String  ischeck; //文章审核状态

	/**
	 * Paging counters are Strings.
	 */
	public class StoreWenzhangGroupBean implements Serializable {

		private static final long serialVersionUID = -3435909278992208689L;
		public String page;
		public ArrayList<StoreWenzhangBean> data;
		public String perPage;
		public String totalRows;
		public String totalPage;

		
	}

}
