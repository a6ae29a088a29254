/*
 * One post in the friends' circle: author, shop, product, text, images, the viewer's own rating
 * and a count for each rating; CircleGroupBean wraps a page of posts. CommentType is static, so
 * CircledetailBean, DaichuliBean, HecommentBean, MyshareBean, MyshopcommentBean and
 * PartPeishenBean declare fields of it. MessageType and CircleGroupBean are inner classes and need
 * an enclosing CirclrfriendBean instance to be created.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*
{"data":[{"id":7,"userId":1,"userName":"测试用户","userLogo":"1","shopId":2,"shopName":"2","productId":3,"content":"1","circleDate":"","type":{"key":"13","value":"Wi-Fi Name"},"imgs":[{"id":3,"url":"www.baidu.com"},{"id":33,"url":"www.baidu.com2"},{"id":4,"url":"www.baidu.com"}],"commentType":{"key":"0","value":"还行"},"niceNum":"2","normalNum":"3","justSoNum":"2","anonymous":0,"modifyNum":"4","iszankai":"1"},{"id":6,"userId":1,"userName":"测试用户","userLogo":"1","shopId":2,"shopName":"2","productId":2,"content":"123334","circleDate":"","type":{"key":"13","value":"Wi-Fi Name"},"imgs":[{"id":2,"url":"www.baidu.com"},{"id":22,"url":"www.baidu.com2"},{"id":5,"url":"www.baidu.com"}],"commentType":{"key":"1","value":"超赞"},"niceNum":"213","normalNum":"3","justSoNum":"213","anonymous":0,"modifyNum":"0","iszankai":"0"}],"otherData":null,"page":0,"perPage":0,"totalRows":0,"totalPage":0}
*/
//朋友圈分享的javaBean
public class CirclrfriendBean implements Serializable{
	private static final long serialVersionUID = 7037372004110330300L;
	
	public String id; //"id": 7
	public String userId; //"userId": 1 用户id
	public String userName; //"userName": "测试用户",  用户昵称
	public String userLogo;  //"userLogo": "1", 用户头像
	public String shopId; //"shopId": 2,
	public String shopName; //"shopName": "2",
	public String productId; //"productId": 3,  商品Id
	public String content; //"content": "1",
	public String circleDate;  //"circleDate": "", 分享时间
	public MessageType type;  //分享类型
	public ArrayList<String> imgs;   //图片
	public CommentType commentType;  //我的点赞对象
	/**
	 * The three counts are Strings, such as "2", "3" and "2" in the first sample post, so sums or
	 * comparisons need parsing first.
	 */
	public String niceNum; // "niceNum": "2", 超赞
	public String normalNum; // 还行
	public String justSoNum;  // 点着玩
	/**
	 * The sample holds 0 here, kept as text.
	 */
	public String anonymous;
	public String modifyNum;   // 被修改的次数
	/**
	 * The sample shows "1" for the first post and "0" for the second.
	 */
	public  String iszankai; // 是否点赞
	
	
	
	
	
	/**
	 * Same key/value shape as CommentType but not static, so it cannot be built without a
	 * CirclrfriendBean.
	 */
	public class MessageType implements Serializable{
		private static final long serialVersionUID = 7934566114599420240L;
		public String key;
		public String value;
	}
	
	/**
	 * Static, so it can be created on its own, without an enclosing bean; this is what lets other
	 * beans hold fields of this type.
	 */
	public static class CommentType implements Serializable{
		private static final long serialVersionUID = 9196708058652818219L;
		public String key;
		public String value;
	}
	
	public class CircleGroupBean implements Serializable{
		private static final long serialVersionUID = 5509392291929455701L;
		/**
		 * The sample holds null here.
		 */
		public String otherData;
		public String page;
		public String perPage;
		public String totalRows;
		public String totalPage;
		public ArrayList<CirclrfriendBean> data;
		
	}

}
