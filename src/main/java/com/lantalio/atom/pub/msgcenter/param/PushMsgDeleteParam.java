/*
 * Request to delete several messages; ids carries them in one string, and count and msgType start
 * at zero.
 */
package com.lantalio.atom.pub.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * p_hdeleteiosmsg
 * 
 * 删除多条消息
 *
 */
public class PushMsgDeleteParam extends BaseParam {
	private static final long serialVersionUID = 1680439438836377222L;
//	消息id
	public String ids;
//	条数
	public int count;
//	消息tag
	public int msgType;
}
