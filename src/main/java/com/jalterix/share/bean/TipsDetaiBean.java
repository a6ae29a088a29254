/*
 * One tip with purchase count, times, delete flag, title and content, plus a nested tips object.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

/*{"buyNum":102,"id":19,"createTime":1446864211000,"updateTime":1452410881000,"isDelete":1,"title":"4","content":"5","tips":{"id":23,"title":"6","content":"7"}*/
public class TipsDetaiBean implements Serializable {

	private static final long serialVersionUID = -8587036536647373326L;

	public String buyNum; // 购买数量
	public String id;
	public String createTime;
	public String updateTime;
	public String isDelete;
	public String title;
	public String content;
	/**
	 * Filled from the nested tips object, which has its own id, title and content.
	 */
	public TipsdetailGroup tips;

	/**
	 * Despite the name, this is a single nested object, not a paged list.
	 */
	public class TipsdetailGroup implements Serializable {
		private static final long serialVersionUID = -5647543596229763726L;
		public String id;
		public String title;
		public String content;
		
	}

}
