/*
 * Static pass-throughs to fastjson's JSON.toJSONString and JSON.parseObject.
 */
package com.lantalio.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON 序列化与解析（基于 fastjson）。
 */
public class JsonUtils {

    public static String toJsonString(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
