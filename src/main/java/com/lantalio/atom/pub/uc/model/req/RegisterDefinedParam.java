/*
 * Custom registration request; loginT and userSecurity are computed from global state each time an
 * instance is constructed.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 自定义注册请求参数实体
 */
public class RegisterDefinedParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String vcode = "";

    public String pwd = "";

    public String phone = "";

    public String prenum = ""; // 国家区号

    public String paramJson = "";

    /**
     * A stored login type of 0 becomes 1; any other value, such as 2, is kept.
     */
    public int loginT = UCUtils.getInstance().getLoginT() == 0 ? 1 : UCUtils.getInstance().getLoginT(); // 验证类型

    public UserSecurityParam userSecurity = UserSecurityParam.makeRegisterValues(); // 安全控制参数

    public Integer root;
}
