/*
 * One key/value entry from the service list, such as key "10" with its label.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

//{"data":[{"value":"付款客服QQ","key":"10"},{"value":"400客服电话","key":"11"},{"value":"商家服务范围","key":"4"}]}
public class ServiceBean implements Serializable{
	private static final long serialVersionUID = 6695989802580537475L;
	public String key;
	public String value;

}
