/*
 * Carries a download address and a version value from a version check.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

public class CheckversionBean implements Serializable {
	private static final long serialVersionUID = -1615540929546631914L;
	public String downurl;
	public String value;   //"value": "0"

}
