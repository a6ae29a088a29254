/*
 * Data for the user's own page: shop id, profile, three open flags, id, platform-coin count and a
 * synchro value.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

//我的Fragement的解析
public class MyFragmentBean implements Serializable {
	private static final long serialVersionUID = -4576953327395584985L;

	public String shopId; // 商户Id
	public String nickname;
	public String headPortrait;
	public String openShare;
	public String openReview;
	public String openFriends;
	public String id;
	public String goldNum; // 平台币
	public String synchro;
	

	

}
