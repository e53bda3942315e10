/*
 * Request holding only a message type, defaulting to -1, for the red-dot read check.
 */
package com.lantalio.atom.pub.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 消息中心红点是否消失
 *
 */
public class PushMsgHasReadParam extends BaseParam {
	private static final long serialVersionUID = 1L;
//	消息类型
	public int msgType=-1;
}
