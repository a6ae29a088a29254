/*
 * Holds a name and a description.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

public class JiamilxBean implements Serializable {
	private static final long serialVersionUID = -6585733026274201924L;
	public String name;
	public String descript;
	

}
