/*
 * Logout request holding only the uuid, which starts empty.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 退出登录参数
 *
 */
public class UCLogoutParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	
	public String uuid = "";
}
