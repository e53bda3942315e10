/*
 * Reply of login-type services: data carries the user and three cookies, which UCUtils.saveCookie
 * stores and PatchHotdogConductor sends back as the _q, _t and _v Cookie header.
 */
package com.lantalio.patch.model.response.uc;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 登录、注册、验证类接口的应答：用户信息和会话 cookie。
 */
public class UserResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public UserData data;

    public static class UserData implements BaseResult.BaseData {

        private static final long serialVersionUID = 1L;

        public UserInfo user;

        public String qcookie;

        public String tcookie;

        public String vcookie;

        public UserInfo getUser() {
            return user;
        }
    }
}
