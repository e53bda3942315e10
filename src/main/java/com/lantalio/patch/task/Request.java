/*
 * The public overloads only fill a NetworkParam and pass it to TaskCallback.add, which submits a
 * Task to EXECUTOR; that Task calls send on a pool thread. The pool is shared by all callbacks, so
 * at most four requests run at once. Its threads are daemons named "Request" and do not keep the
 * process alive. send turns the reply into the service's result type. An unparsable or empty reply
 * surfaces as an exception, so the listener gets onNetError instead of a null result.
 */
package com.lantalio.patch.task;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 发起网络请求：立即返回，在后台线程发送，结果在 UI 线程交给 taskCallback 的所有者。
 */
public class Request {

    /**
     * Package-private because TaskCallback submits its tasks here directly.
     */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Request");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void startRequest(TaskCallback taskCallback, BaseParam param, IServiceMap key, RequestFeature... features) {
        startRequest(taskCallback, param, null, key, null, features);
    }

    public static void startRequest(TaskCallback taskCallback, BaseParam param, Serializable ext, IServiceMap key,
            RequestFeature... features) {
        startRequest(taskCallback, param, ext, key, null, features);
    }

    public static void startRequest(TaskCallback taskCallback, BaseParam param, IServiceMap key, String progressMessage,
            RequestFeature... features) {
        startRequest(taskCallback, param, null, key, progressMessage, features);
    }

    private static void startRequest(TaskCallback taskCallback, BaseParam param, Serializable ext, IServiceMap key,
            String progressMessage, RequestFeature... features) {
        NetworkParam np = new NetworkParam();
        np.key = key;
        np.param = param;
        np.ext = ext;
        taskCallback.add(np, progressMessage, features);
    }

    /** 在后台线程执行：用 key 的执行者发送参数，并把应答解析成 key.getClazz() */
    static BaseResult send(IServiceMap key, BaseParam param) throws Exception {
        // A fresh conductor per call; a null param is sent as "{}".
        String body = key.getTaskType().newInstance().conduct(key.getDesc(), param == null ? "{}" : JSON.toJSONString(param));
        BaseResult result = JSON.parseObject(body, key.getClazz());
        // fastjson yields null for an empty body; turning that into an exception keeps np.result
        // non-null on success.
        if (result == null) {
            throw new IOException("empty answer from " + key.getDesc());
        }
        return result;
    }
}
