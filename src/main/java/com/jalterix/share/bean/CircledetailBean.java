package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"id":3,"shopId":1,"shopName":"12","shopLogo":"1","introduction":"1","type":{"key":"13","value":"Wi-Fi Name"},"content":"1","productId":2,"productName":"123","imgs":[{"id":1,"url":"www.baidu.com2"}],"justSoNum":"213","niceNum":"213","normalNum":"3","commentType":{"key":"1","value":"超赞"}}*/
public class CircledetailBean implements Serializable {
	private static final long serialVersionUID = 566550008225914693L;
	public String id;
	public String shopId;
	public String shopName;
	public String shopLogo;
	public String introduction;
	public Typecircle type;
	public String content;
	public String productId;
	public String productName;
	public ArrayList<String> imgs;
	public String justSoNum; // "justSoNum": "213"
	public String niceNum;   //"niceNum": "213",
	public String normalNum; //"normalNum": "3",
	/**
	 * Uses the static CirclrfriendBean.CommentType, which the other comment beans share, rather
	 * than a nested type of its own.
	 */
	public CirclrfriendBean.CommentType commentType;
	
	
	/**
	 * Has the same key/value shape as the sample's "type" object.
	 */
	public class Typecircle implements Serializable{
		private static final long serialVersionUID = 3552956343802375044L;
		public String key;
		public String value;
		
	}

}
