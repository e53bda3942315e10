/*
 * Push token registration request; tokenType defaults to 4, and phonenum may stay unset.
 */
package com.lantalio.atom.pub.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.util.UCUtils;

public class PushRTokenParam extends BaseParam{
	private static final long serialVersionUID = 1L;
//	注册token
	public String token;
//	token类型
	public int tokenType=4;
//	用户名
	public String username;
//	手机号，注销时无
	public String phonenum;
	public PushRTokenParam(){
		// The login check runs once, at construction, so a param built while logged out keeps a
		// null username even after a later login.
		if(UCUtils.getInstance().userValidate()){
			username=UCUtils.getInstance().getUsername();
		}
	}
}
