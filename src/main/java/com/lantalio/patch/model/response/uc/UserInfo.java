/*
 * Profile of the logged-in user, parsed from UserResult replies and stored whole by
 * UCUtils.saveCookie, so it outlives a restart.
 */
package com.lantalio.patch.model.response.uc;

import java.io.Serializable;

/**
 * 登录用户的信息。
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uname;

    public String uuid;

    public String userid;

    public String phone;

    // 国家区号，不带 "+"
    public String prenum;

    public String nickname;

    public String email;

    public String imageUrl;

    // 登录方透传的 JSON，原样交回调用方
    public String paramData;

    /**
     * Stays 0 when the reply omits it.
     */
    public int loginT;
}
