/*
 * Carries only the registration type as a string, unset by default.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 
 * 注册类型 1:手机快速注册 2:自定义注册
 *
 */
public class UserGuiderParam extends BaseCommonParam {
	private static final long serialVersionUID = 1L;
	public String type;
	
}
