/*
 * Built by Request.startRequest and passed through TaskCallback to the listener. result is filled
 * on a pool thread before delivery and is left unset when the request fails.
 */
package com.lantalio.patch.task;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 一次请求：服务、参数、调用方的附加数据，以及解析后的应答。
 */
public class NetworkParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public IServiceMap key;

    public BaseParam param;

    public Serializable ext;

    public BaseResult result;
}
