/*
 * Response carrying the unread and total message counts for the inbox; both are plain ints and
 * default to 0 when nothing assigns them.
 */
package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 获取消息未读条数
 *
 */
public class PushMsgCountResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public PushMsgCountData data;
	/**
	 * 获取消息未读条数data
	 *
	 */
	public static class PushMsgCountData implements BaseData {
		private static final long serialVersionUID = 1L;
//		未读条数
        public int unreadscount;
//		总条数
        public int tc;
	}
}
