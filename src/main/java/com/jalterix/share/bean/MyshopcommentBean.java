/*
 * A user's rating of a shop product: user, product, images, refresh time, unit price, check status
 * and rating. MyshopcommentGroup holds the list.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*{"data":[{"id":1,"userId":1,"userName":"1","shopId":1,"shopName":"12","productId":2,"productName":"123","imgs":[{"id":1,"url":"www.baidu.com2"}],"refreshTime":14734564,"onePrice":"12","ischecket":1,"commType":{"key":"2","value":"挺普通"}}]}*/
public class MyshopcommentBean implements Serializable {

	private static final long serialVersionUID = -9096645199966203375L;

	public String id;
	public String userId;
	public String userName;
	/**
	 * The sample holds a number here, kept as text.
	 */
	public String refreshTime;
	public String productId;
	public String productName;
	/**
	 * ImagelistBean's id and url match the sample image objects.
	 */
	public ArrayList<ShopDetailBean.ImagelistBean> imgs;
	public String onePrice;
	public String ischecket;// 商品点赞审核状态
	/**
	 * Named commType to match the sample key, not commentType as in the other beans, though it
	 * uses the same shared type.
	 */
	public CirclrfriendBean.CommentType commType;

	/**
	 * Holds only data, with no paging counters.
	 */
	public class MyshopcommentGroup implements Serializable {
		private static final long serialVersionUID = -8266261743769878506L;
		public ArrayList<MyshopcommentBean> data;

	}

}
