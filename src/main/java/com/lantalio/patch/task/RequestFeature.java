package com.lantalio.patch.task;

/**
 * 请求的特性。
 */
public enum RequestFeature {
    /** 请求期间显示模态的进度框 */
    BLOCK,
    /** 用户可以取消请求，取消后回调 onNetCancel */
    CANCELABLE,
    /** 排在同一回调里先前按序加入的请求之后 */
    ADD_ONORDER,
    /** 先取消同一回调里同一服务的请求 */
    ADD_CANCELSAMET,
    /** 先取消同一回调里先前加入的同一服务的请求（新的一次替换旧的） */
    ADD_CANCELPRE
}
