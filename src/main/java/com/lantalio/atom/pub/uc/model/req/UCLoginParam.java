/*
 * Password login request; uname holds the phone number, loginT defaults to 1, and userSecurity is
 * gathered by makeLoginValues when the object is built.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 带密码登录请求参数实体
 *
 */
public class UCLoginParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String prenum = ""; // 国家区号

    public String uname = ""; // 手机号

    public String pwd = "";

    public int loginT = 1; //验证方式

    public String paramJson = "";

    public UserSecurityParam userSecurity = UserSecurityParam.makeLoginValues();

    public Integer root;
}
