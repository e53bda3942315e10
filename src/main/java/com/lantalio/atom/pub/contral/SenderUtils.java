/*
 * Builds JSON strings that senders pass as a query value. gen wraps one key/value pair or a whole
 * map in a JSON object, and toJsonString serialises a bean through JsonUtils.
 */
package com.lantalio.atom.pub.contral;

import com.lantalio.json.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderUtils {

    public static String gen(String key, String value) {
        JSONObject mJb = new JSONObject();
        try {
            mJb.put(key, value);
        } catch (JSONException e) {
            // no way
        }
        return mJb.toString();
    }

    public static String gen(Map<String, String> maps) {
        // A null or empty map gives an empty string, not "{}".
        if (maps == null || maps.size() == 0) {
            return "";
        }
        JSONObject mJb = new JSONObject();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                // An entry whose put throws, such as one with a null key, is skipped instead of
                // failing the whole map.
                mJb.put(entry.getKey(), entry.getValue());
            } catch (Throwable e) {
                // no way
            }
        }
        return mJb.toString();
    }


    /**
     * 把对象序列化成 JSON 字符串
     */
    public static String toJsonString(Object bean) {
        return JsonUtils.toJsonString(bean);
    }

}
