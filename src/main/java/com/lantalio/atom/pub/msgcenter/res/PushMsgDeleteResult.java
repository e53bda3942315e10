/*
 * Response to a multi-message delete. Its data returns the messages that remain, starting as an
 * empty list, together with the updated red-dot counts.
 */
package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.atom.pub.msgcenter.bean.PushMessage;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 删除多条消息
 *
 */
public class PushMsgDeleteResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public PushMsgDeleteData data;
	/**
	 * 删除多条消息data
	 *
	 */
	public static class PushMsgDeleteData implements BaseData {
		private static final long serialVersionUID = 1L;
//		剩余消息列表
		public ArrayList<PushMessage> messages=new ArrayList<PushMessage>();
//		消息红点记录
		public MsgStatusResult read;
	}
}
