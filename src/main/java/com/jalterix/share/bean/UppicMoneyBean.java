/*
 * userGold and imgGold, 218 and 30 in the sample, both kept as text.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

//{"userGold":218,"imgGold":30}
//头像的 牌
public class UppicMoneyBean implements Serializable {
	private static final long serialVersionUID = 7717652560180070825L;
	public String userGold;
	public String imgGold;
	

}
