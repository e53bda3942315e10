/*
 * Code verification request; uuid is read from UCUtils once, when the instance is constructed, and
 * loginT defaults to 1.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 使用验证码修改手机号参数实体
 *
 */
public class UCVerifyParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String uuid = UCUtils.getInstance().getUuid();

    public String uname;

    /** 使用验证码 */
    public String veryifycode;
    
    /** 权限1 快速登录  **/
	public int loginT = 1;
    
    public String paramJson;

}
