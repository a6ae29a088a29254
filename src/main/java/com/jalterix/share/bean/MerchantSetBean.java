/*
 * Three integral totals for a merchant, all held as Strings.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

public class MerchantSetBean implements Serializable{

	private static final long serialVersionUID = -1014202685339870135L;
	public String allIntegral; //累计答赞
	public String surplus; //本期剩余
	public String avgIntegral;// 人均答赞
	

}
