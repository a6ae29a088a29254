package com.jalterix.share.notifnum;

import java.io.Serializable;

/**
 * 各项未读数：N 通知，P 待处理，U 收藏，C 陪审，J 积分，S 被分享记录，T 商家Tips
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int N;
	public int P;
	public int U;
	public int C;
	public int J;
	public int S;
	public int T;
}
