/*
 * Password change request carrying the user name, old and new passwords and uuid, all starting
 * empty.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 修改密码参数实体
 *
 */
public class ModifyPwdParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String uname = "";

    public String oldPwd = "";

    public String newPwd = "";

    public String uuid = "";

}
