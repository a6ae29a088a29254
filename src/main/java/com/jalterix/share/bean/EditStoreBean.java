/*
 * Editable merchant profile: name, address, coordinates, images, Wi-Fi details, introduction,
 * phone, category and QR code address.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

// 编辑商家
public class EditStoreBean implements Serializable {
	private static final long serialVersionUID = -2915277592121502128L;
	public String name; // 商家名称
	public String address; // 商家地址
	public String longitude; //经度
	public String latitude; //纬度
	public String userHeadImg;
	public String wifiName;
	public String wifiPassword;
	public String logo;  //店铺Logo
	public String encryption;
	public String introduction; // 商户简介
	public String phone; //商家电话
	/**
	 * Reuses AllSortTypeBean as the category object.
	 */
	public AllSortTypeBean shopType;  // 商家类型
	public String qrCodeUrl; // 二维码地址

}
