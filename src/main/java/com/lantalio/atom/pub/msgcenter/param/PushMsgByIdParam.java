/*
 * Request for one message's content by its string id; msgType defaults to 0, not -1.
 */
package com.lantalio.atom.pub.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 点击消息获取内容
 *
 */
public class PushMsgByIdParam extends BaseParam {
	private static final long serialVersionUID = 1680439438836377222L;
//	消息id
	public String id;
//	消息tag
	public int msgType=0;
}
