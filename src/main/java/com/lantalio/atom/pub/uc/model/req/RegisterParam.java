/*
 * Quick phone registration request; like RegisterDefinedParam it turns a stored loginT of 0 into 1
 * and, at construction, gets security params that hold only biosId.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 手机快速注册请求参数实体
 *
 */
public class RegisterParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String phone = "";

    public String prenum = ""; // 国家区号

    public int loginT = UCUtils.getInstance().getLoginT() == 0 ? 1 : UCUtils.getInstance().getLoginT(); // 验证类型

    public UserSecurityParam userSecurity = UserSecurityParam.makeRegisterValues(); // 安全控制参数

}
