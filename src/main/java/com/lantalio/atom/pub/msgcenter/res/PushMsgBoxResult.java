/*
 * Response for one message-box page. Its data holds the list type, whether more pages exist, the
 * messages and the red-dot counts for each category.
 */
package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.atom.pub.msgcenter.bean.PushMessage;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 消息盒子
 *
 */
public class PushMsgBoxResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public PushMsgBoxData data;
	/**
	 * 消息盒子data
	 *
	 */
	public static class PushMsgBoxData implements BaseData {
		private static final long serialVersionUID = 1L;
//		消息类型
		public int currentListType;
//		是否有跟多
		public boolean hasmore;
//		消息列表
		public ArrayList<PushMessage> messages=new ArrayList<PushMessage>();
//		消息红点记录
		public MsgStatusResult read;
	}
}
