/*
 * Quick-login request; userSecurity is filled by makeLoginValues at construction, and loginT
 * starts at 0 with no fallback to 1, unlike the register params.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 快速登录请求参数实体
 *
 */
public class UCFastloginParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public final static String TAG = UCFastloginParam.class.getSimpleName();

    public String code = "";

    public String paramJson = "";

    public int loginT;

    public UserSecurityParam userSecurity = UserSecurityParam.makeLoginValues();

    public Integer root;

}
