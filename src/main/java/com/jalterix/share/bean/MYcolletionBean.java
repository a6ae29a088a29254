/*
 * One shop saved by the user: shop logo, id, name, type name, keeper's nickname and logo, a
 * new-status flag, user id and saving time. MycollGroup wraps a page of them.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

//我的收藏数据
public class MYcolletionBean implements Serializable {

	private static final long serialVersionUID = 2976628776143946927L;
	/*{"shopLogo":"1","shopId":1,"shopName":"1","shopTypeName":"2","shopkeeperNickname":"1","shopkeeperLogo":"1","hasNewStatus":"0","userId":1,"coolectionTime":1452131415000}*/
	public String shopLogo;
	public String shopId;
	public String shopName;
	public String shopTypeName;
	public String shopkeeperNickname;  // 商家昵称
	public String shopkeeperLogo; // 商户 头像
	/**
	 * The sample holds "0" here.
	 */
	public String hasNewStatus;  //  收藏的时候 数据
	public String userId;
	/**
	 * The name keeps the sample key's spelling, coolectionTime.
	 */
	public String coolectionTime; //"coolectionTime":1452131415000
	/**
	 * Paging counters are Strings; parse them before comparing.
	 */
	public class  MycollGroup implements Serializable{
		private static final long serialVersionUID = 7338532526586589704L;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<MYcolletionBean> data;
		
		
	}

}
