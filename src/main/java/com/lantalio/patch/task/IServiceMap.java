/*
 * getDesc is the path segment after the server URL; getTaskType is instantiated for each request,
 * and getClazz is the type the reply is parsed into.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;

/**
 * 一个服务：服务名、应答类型和执行者。
 */
public interface IServiceMap {

    String getDesc();

    Class<? extends BaseResult> getClazz();

    Class<? extends AbsConductor> getTaskType();
}
