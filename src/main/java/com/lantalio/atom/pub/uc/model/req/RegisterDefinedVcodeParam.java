package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 自定义注册获取验证码请求参数实体
 *
 */
public class RegisterDefinedVcodeParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    /**
     * Both default to empty strings.
     */
    public String mobile = "";

    public String prenum = "";

}
