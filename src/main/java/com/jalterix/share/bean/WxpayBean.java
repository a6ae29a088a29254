package com.jalterix.share.bean;

import java.io.Serializable;

/*{"timeStamp":1453802777563,
    "buyGold":300,
    "buyerId":130205,
    "buyerName":"测试商家",
    "nonceStr":"1453802777",
    "money":3,
    "paySerialNumber":"20160126151924107641"}
     */
public class WxpayBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String timeStamp; //"timeStamp":1453802777563,
	/**
	 * In the sample, buyGold is 100 times money, as in ApilyOrderBean: 3 → 300.
	 */
	public String buyGold;   // "buyGold":300,
	public String buyerId;   //"buyerId":130205,
	public String prepayId;
	public String buyerName;   // "buyerName":"测试商家",
	public String nonceStr; // "nonceStr":"1453802777",
	public String sign;
	public String money;   // "money":3,
	public String paySerialNumber;   // "paySerialNumber":"20160126151924107641"

}
