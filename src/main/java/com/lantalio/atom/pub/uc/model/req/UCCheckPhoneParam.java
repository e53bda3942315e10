/*
 * Phone check request carrying both the new prefix and number and the old ones, all starting
 * empty.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 检查手机号码参数实体 
 *
 */
public class UCCheckPhoneParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;
   
	public String prenum = "";
	public String phone = "";
	public String oldPrenum = "";
	public String oldPhone = "";
}
