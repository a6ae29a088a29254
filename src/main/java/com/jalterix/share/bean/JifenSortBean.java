/*
 * One user's row in a points ranking; JifensortGroup holds the list. Neither class declares a
 * serialVersionUID.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JifenSortBean implements Serializable {
	public String userId;
	public String userHeadPortrait;
	public String userName;
	public String integraNum;

	public class JifensortGroup implements Serializable {
		public ArrayList<JifenSortBean> data;

	}

}
