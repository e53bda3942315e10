/*
 * Resend-code request; here loginT is a String defaulting to "1", whereas the other params use an
 * int.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 重新获取验证码参数实体
 *
 */
public class UCGetVerifycodeAgainParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String uuid;

    public String uname;
    
    /** 验证方式，默认手机快速登录 **/
    public String loginT = "1";
}
