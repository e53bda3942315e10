/*
 * Table of message-center endpoints. Each constant pairs a request key string with the result
 * class its response is parsed into, and with the conductor class that runs the request. Code
 * reads these through the three IServiceMap getters. The order fragment in this document uses the
 * same pattern: it passes its own service-map constant to Request.startRequest and later matches
 * the response by that constant.
 */
package com.lantalio.atom.pub.msgcenter.utils;

import com.lantalio.atom.pub.msgcenter.res.PushMsgBoxResult;
import com.lantalio.atom.pub.msgcenter.res.PushMsgByIdResult;
import com.lantalio.atom.pub.msgcenter.res.PushMsgCountResult;
import com.lantalio.atom.pub.msgcenter.res.PushMsgDeleteResult;
import com.lantalio.atom.pub.msgcenter.res.PushNativeResult;
import com.lantalio.atom.pub.msgcenter.res.ReadMsgResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

public enum PushMsgService implements IServiceMap {
	PUSH_MSG_BOX("p_hiosmsg",PushMsgBoxResult.class),					//消息箱
	PUSH_MSGBYID("p_hiosmsgbyid",PushMsgByIdResult.class),				//消息内容
	PUSH_RLASTMIN("h_rpushlm",BaseResult.class),						//注册消息推送
	PUSH_CLASTMIN("h_cancelpushlm",BaseResult.class),					//注销消息推送
	PUSH_MSG_DELETE("p_hdeleteiosmsg",PushMsgDeleteResult.class),		//删除消息接口
	PUSH_MSG_COUNT("p_hunreadmessageinfo",PushMsgCountResult.class),	//获取消息未读数
	PUSH_MSG_READ("p_changemsgreadedbyid",ReadMsgResult.class),			//修改消息为已读
	PUSH_NATIVE("open_pushNativeList",PushNativeResult.class),			//专享处理
	/**
	 * The one-key read reuses PushMsgBoxResult, so its response is parsed as a full message-box
	 * page rather than the ReadMsgResult used for single reads.
	 */
	PUSH_MSG_ONE_KEY_READ("p_changeAllMsgReaded", PushMsgBoxResult.class),			//一键阅读
	PUSH_REVICE_OPER_TIME("p_reviceOperTimebyid", BaseResult.class),			//清除消息及更改时间接口，删除消息（单/多）、一键已读、消息外跳都需要调用的接口
    ;
	
    private final String mType;
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;
	
    /**
     * Every constant above uses this two-argument form, so all of them run on
     * PatchHotdogConductor.
     */
    private PushMsgService(String reqType,Class<? extends BaseResult> clazz) {
        this(reqType,clazz,PatchHotdogConductor.class);
    }
    
	private PushMsgService(String reqType, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = reqType;
        mClazz = clazz;
        mTaskType = taskType;
    }
	@Override
	public String getDesc() {
		return mType;
	}

	@Override
	public Class<? extends BaseResult> getClazz() {
		return mClazz;
	}

	@Override
	public Class<? extends AbsConductor> getTaskType() {
		return mTaskType;
	}
}
