/*
 * Order details for a top-up purchase: buyer, amount, gold bought, payment serial number and time,
 * all held as Strings.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

/* {"buyerId":130205,
	"buyerName":"测试商家","pay":"充值50元",
	"money":50,
	"buyGold":5000,
	"paySerialNumber":"20160108153642110152",
	"payTime":1452238602000
	}
	*/
public class ApilyOrderBean implements Serializable{
	/**
	 * Fixed at 1L; it changes only if edited here.
	 */
	private static final long serialVersionUID = 1L;
	public String buyerId;   //"buyerId":130205
	public String buyerName;  //"buyerName":"测试商家"
	public String pay;  //"pay":"充值50元"
	public String money; // "money":50
	public String buyGold;  // "buyGold":5000
	public String paySerialNumber; //"paySerialNumber":"20160108153642110152",
	public String payTime;  //"payTime":1452238602000,
	/**
	 * syncUrl and asyncUrl have no key in the sample above.
	 */
	public String syncUrl;
	public String asyncUrl;
	
	
	

}
