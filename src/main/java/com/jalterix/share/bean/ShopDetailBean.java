package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

// {"shopId":4,"shopName":"before perfect info","name":"how are you?","introduction":"This is in class life","shopAddress":"hongshanqu","shopWifi":"'my Wifi'","shopLatitude":114.221282,"shopLongitude":22.699075}
public class ShopDetailBean implements Serializable {
	private static final long serialVersionUID = -7811729902195660439L;
	public String shopId; // 商家id
	public String shopName;
	public String name; // 代表商家的商店名字
	public String introduction; // 简介
	public String shopAddress; //商户地址
	public String shopWifi; // "'my Wifi'",
	public ArrayList<ImagelistBean> images;
	/**
	 * The coordinates come as JSON numbers but are held as text; parse them before use.
	 */
	public String shopLatitude; // "shopLatitude":114.221282
	public String shopLongitude; // "shopLongitude":22.699075

	/**
	 * An image entry with id and url; images holds these objects.
	 */
	public class ImagelistBean implements Serializable {
		private static final long serialVersionUID = 3399366569878018032L;
		public String id;
		public String url;

	}

}
