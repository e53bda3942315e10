/*
 * TaskCallback calls at most one of these for each request, on the main thread.
 */
package com.lantalio.patch.task;

/**
 * 请求结果的接收方，在 UI 线程上回调。
 */
public interface NetworkListener {

    void onMsgSearchComplete(NetworkParam param);

    void onNetError(NetworkParam param);

    void onNetCancel(NetworkParam param);
}
