/*
 * Response tree for a native push page. The data holds one shared header block, a flat item list
 * and a list of tabs. Each tab holds its own item list of the same PushItemData shape, so a single
 * item renderer fits both levels.
 */
package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class PushNativeResult extends BaseResult{
	public static final String TAG="PushNativeResult";
	
	public PushNativeData data;
	
	public static class PushNativeData implements BaseData{
		public PushCommonData pushCommon;
		public List<PushItemData> pushList;
		public List<PushTabData> tabItems;
	}
	
	public static class PushCommonData implements BaseData{
		public String title;
		public String adText;
		public String adPic;
		public String adLink;
		public String showtab;
		public String banner;
		/**
		 * tabs is a list of plain strings, kept apart from the tabItems objects on PushNativeData.
		 */
		public List<String> tabs;
		public String guide;
		public int template;
		public String forward;
	}
	
	public static class PushItemData implements BaseData{
		public String title;
		public String description;
		public String price;
		public String pic;
		public String wapUrl;
	}
	
	public static class PushTabData implements BaseData{
		public String title;
		public List<PushItemData> pushList;
	}
}
