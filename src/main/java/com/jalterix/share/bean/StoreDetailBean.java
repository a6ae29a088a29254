/*
 * Full shop detail: address, coordinates, logo, Wi-Fi, QR code, owner ids and token, the product
 * list and the saved flag.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*  {"proList":[{"id":1,"name":"1","img":"1"}],"name":"12","address":"1","longitude":"1","latitude":"1","logo":"1","encryption":"2A7","introduction":"1","shopId":12,"userId":132455,"wifiName":"12","wifiPassword":"1","qrCodeUrl":"1","userHeadImg":"1"}*/
public class StoreDetailBean implements  Serializable{
	private static final long serialVersionUID = -169399826188298122L;
public String address;
public String encryption;
public String introduction;
public String latitude;
public String logo;
public String longitude;
public String name;
public String phone;
/**
 * Products in the shop, each with id, image and name as in the proList sample.
 */
public ArrayList<ProList> proList;
public String qrCodeUrl;
/**
 * phone, rongyunToken and ifCollection have no key in the sample.
 */
public String rongyunToken;
public String userHeadImg;
public String userId;  //用户id
public String wifiName;
public String wifiPassword;
public String ifCollection; // 是否收藏店铺


/**
 * Inner class, so it needs an enclosing StoreDetailBean.
 */
public class ProList implements Serializable{
private static final long serialVersionUID = -7989591275798269513L;
public String id;
public String img;
public String name;

}

}
