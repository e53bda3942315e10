/*
 * Response for a single message fetched by id; data wraps one PushMessage, and that reference is
 * null until something assigns it.
 */
package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.atom.pub.msgcenter.bean.PushMessage;
import com.lantalio.patch.model.response.BaseResult;

/**
 * 点击消息获取内容
 *
 */
public class PushMsgByIdResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public PushMsgByIdData data;
	/**
	 * 点击消息获取内容data
	 *
	 */
	public static class PushMsgByIdData implements BaseData {
		private static final long serialVersionUID = 1L;
//		消息实体
		public PushMessage message;
	}
}
