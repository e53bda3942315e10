/*
 * Holds only a phone number and its country prefix, both starting empty.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 找回密码参数实体，同时用于修改手机号
 *
 */
public class UCFindpwdParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;
    
	public String phone = "";
	public String prenum = ""; //区号
}
