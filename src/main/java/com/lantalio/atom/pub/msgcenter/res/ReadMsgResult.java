/*
 * Response to marking a message read; it returns only the refreshed red-dot counts, with no
 * message data.
 */
package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 修改消息的status未已读
 *
 */
public class ReadMsgResult extends BaseResult {
	public ReadMsgData data;
	/**
	 * 修改消息的status未已读
	 *
	 */
	public static class ReadMsgData implements BaseData {
//		消息红点记录
		public MsgStatusResult read;
	}
}
