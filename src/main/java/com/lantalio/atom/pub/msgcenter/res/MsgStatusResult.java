package com.lantalio.atom.pub.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 消息分类下的红点
 *
 */
public class MsgStatusResult implements BaseResult.BaseData {
//	site端、机票、和酒店红点
	public int communityCount;
//	精选红点
	public int choiceCount;
//	服务红点
	public int serviceUnread;
}
