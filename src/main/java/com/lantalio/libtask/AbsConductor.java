package com.lantalio.libtask;

/**
 * 网络任务的执行者：把请求发给服务器，并把应答交回。
 */
public abstract class AbsConductor {

    /**
     * 发送一次请求并返回服务器的应答正文。
     *
     * @param service 服务名
     * @param body 请求正文（JSON）
     */
    public abstract String conduct(String service, String body) throws Exception;
}
