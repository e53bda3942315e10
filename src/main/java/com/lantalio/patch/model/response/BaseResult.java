/*
 * Base for parsed replies; bstatus starts as a fresh instance, so a reply without it reads code 0.
 * BaseData marks payload types such as UserResult.UserData.
 */
package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * 服务器应答的基类；bstatus.code 为 0 表示成功，否则 des 是给用户看的说明。
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public BStatus bstatus = new BStatus();

    public static class BStatus implements Serializable {

        private static final long serialVersionUID = 1L;

        public int code;

        public String des;
    }

    public interface BaseData extends Serializable {
    }
}
