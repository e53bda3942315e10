/*
 * Verification-code step of password recovery, carrying phone, new pwd and checkcode; loginT
 * defaults to 1 and the strings start empty.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 输入验证码的参数模型
 *
 */
public class UCFindpwdInputVerifyCodeParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String prenum = "";
	public String phone = "";
    
    public String pwd = "";
    public String checkcode = "";
    public int loginT = 1; //验证方式
    public String uname = "";
    public String paramJson = "";
}
