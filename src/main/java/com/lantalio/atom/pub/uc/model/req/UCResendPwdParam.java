/*
 * Resend request holding the phone and loginT, both unset by default.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 重新获取验证码传递参数实体
 *
 */
public class UCResendPwdParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String phone;
    /** 验证方式：快速或者密码 */
    public int loginT;
    
}
