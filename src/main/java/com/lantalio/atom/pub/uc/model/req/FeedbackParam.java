/*
 * Feedback request holding the content and the sender's name and phone; typeStr defaults to "1"
 * while lineStr starts as null.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 意见反馈请求参数实体
 *
 */
public class FeedbackParam extends BaseCommonParam {

    private static final long serialVersionUID = -1795731368712492591L;

    public String content = "";

    public String name = "";

    public String phone = "";

    public String typeStr = "1";
    
    public String lineStr;
}
