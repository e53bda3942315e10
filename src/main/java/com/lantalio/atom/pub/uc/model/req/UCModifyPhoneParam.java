/*
 * Phone change request: uname is the currently bound number and phone the new one, sent with pwd
 * and prefix.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 修改绑定手机号码参数实体
 *
 */
public class UCModifyPhoneParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;
    public String phone = "";
    public String uname = "";//原绑定的手机号
    public String uuid = "";
    public String pwd = "";
    public String prenum = "";
}
