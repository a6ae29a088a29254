package com.jalterix.share.widget.photochoice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（同一目录下的图片）
 */
public class PhotoUpImageBucket implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bucketName;// 相册名
	private List<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	// 图片数量
	public int getCount() {
		return imageList.size();
	}

	public List<PhotoUpImageItem> getImageList() {
		return imageList;
	}
}
