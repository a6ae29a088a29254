/*
 * One merchant category from the category list; the nested AllsortGroup holds the data array of
 * these entries. Values that are numbers in the sample, such as id 1 or ischeck 1, are held as
 * Strings and must be parsed before use as numbers.
 */
package com.jalterix.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*
{data:[{"id":1,"name":"美食","configId":0,"configSort":1,"isDelete":0,"ischeck":1}
{"id":2,"name":"地图","configId":0,"configSort":2,"isDelete":0,"ischeck":0},...]}



*/
//商家所有类别JavaBean
public class AllSortTypeBean implements Serializable{
	private static final long serialVersionUID = -7097948045096664047L;
	public String id;    //"id":1
	public String name;  //"name":"美食"
	public String configId; //"configId":0,
	public String configSort; //"configSort":1
	/**
	 * hasNew has no key in the sample above.
	 */
	public String hasNew;
	public String isDelete;  //"isDelete":0
	public String ischeck;   //"ischeck":1
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing AllSortTypeBean.
	 */
	public class AllsortGroup implements Serializable{

		private static final long serialVersionUID = 8047886422868285086L;
		public ArrayList<AllSortTypeBean> data;
		
	}

}
