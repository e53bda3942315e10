/*
 * Code-entry step of changing the phone; every field starts null or 0, so loginT is not 1 for
 * quick login unless it is set.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 修改手机号后输入验证码参数实体
 *
 */
public class UCModifyphoneInputCodeParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String phone;
    /** 验证码 */
    public String checkcode;

    public String uname;

    public String pwd;

    public String uuid;

    public String prenum;

    /** 权限1 快速登录  **/
    public int loginT;
    
    public String paramJson;
}
