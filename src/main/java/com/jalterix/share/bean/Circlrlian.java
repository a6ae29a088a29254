/*
 * One person mentioned in the friends' circle, with id, nickname and portrait; CircleGroup wraps
 * the data array of these people.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 朋友圈 连  统计朋友中提及的
public class Circlrlian implements Serializable {
	private static final long serialVersionUID = 860896381320310206L;
	// {"data":[{"id":1,"nickname":"12","headPortrait":"1"}]}
	public String id;
	public String nickname;
	public String headPortrait;

	/**
	 * Inner class, so each instance needs an enclosing Circlrlian.
	 */
	public class CircleGroup implements Serializable {
		private static final long serialVersionUID = 2711935731821544689L;
		public ArrayList<Circlrlian> data;

	}

}
