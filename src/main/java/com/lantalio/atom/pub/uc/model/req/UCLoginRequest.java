/*
 * Describes how a login screen should open: its source, the rules mode, the display mode, the
 * phone, and whether that number is registered.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 登录请求参数实体
 */

public class UCLoginRequest extends BaseCommonParam {

	public static final String TAG = "UCLoginRequest";

	private static final long serialVersionUID = 1L;

	/**
	 * 完整登录
	 */
	public static final int LOGIN_NORMAL = 1;
	/**
	 * 简化登录
	 */
	public static final int LOGIN_SIMPLE = 2;

	/**
	 * 登录的来源
	 */
	public String activityTip;

	/**
	 * 登录或者注册的模式
	 */
	public String rules;

	/**
	 * 显示模式：完整登录/简化登录
	 */
	public int loginDisplayMode = LOGIN_NORMAL;

	/**
	 * 设置返回字段
	 */
	public String paramJson;
	
	/**
	 * Has no default and starts at 0, while loginDisplayMode starts at LOGIN_NORMAL (1).
	 */
	public int loginT;
	
	/**
	 * 手机号码
	 */
	public String phone;
	
	/**
     * 是否注册
     */
    public boolean isRegistered;
}
