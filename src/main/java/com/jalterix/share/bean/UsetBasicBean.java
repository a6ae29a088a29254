/*
 * Serializable holder of a user's basic information: a phone number string.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

//用户基本信息
public class UsetBasicBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String phone;
}
