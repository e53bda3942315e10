/*
 * Paging request for the message box; the type filter defaults to -1 and the page size to 10.
 */
package com.lantalio.atom.pub.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 获取消息
 *
 */
public class PushMsgBoxParam extends BaseParam {
	private static final long serialVersionUID = 1L;
//	消息类型
	public int msgType=-1;
//	获取条数
	public int count=10;
//	起始id
	public int start;
}
