package com.lantalio.atom.pub.contral.sender;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atom.pub.common.utils.PubLog;
import com.lantalio.core.basectx.SchemeDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SchemeSender {

    /**
     * -1 means no result is awaited: send uses sendScheme, while any other value uses
     * sendSchemeForResult.
     */
    public int requestCode = -1;
    public String host;
    public String lastPath;
    public String scheme;
    private HashMap<String, String> mParam = new HashMap<String, String>();
    public Activity act;

    private SchemeSender(Activity act, int requestCode) {
        this.act = act;
        this.requestCode = requestCode;
    }

    /**
     * 使用一个新的 SchemeSender 来进行分发
     */
    public static SchemeSender newSender(Activity act, int requestCode) {
        return new SchemeSender(act, requestCode);
    }

    /**
     * 使用一个新的 SchemeSender 来进行分发
     */
    public static SchemeSender newSender(Activity act) {
        return new SchemeSender(act, -1);
    }

    /**
     * 设置scheme跳转后面的参数（只需要直接设置入进来string），在生成的时候encode
     */
    public SchemeSender addParam(String key, String value) {
        mParam.put(key, value);
        return this;
    }

    /**
     * 格式化param
     */
    String genParam(HashMap<String, String> maps) {
        // Returns null when there are no parameters; otherwise, for example, {a: "x y"} gives
        // "?a=x%20y". Values are encoded but keys are not, the order follows HashMap iteration,
        // and substring drops the trailing &.
        if (maps.size() == 0) return null;
        StringBuilder sb = new StringBuilder();
        sb.append("?");

        for (Map.Entry<String, String> entry : maps.entrySet()) {
            sb.append(entry.getKey() + "=" + Uri.encode(entry.getValue()));
            sb.append("&");
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * decode param value
     */
    String decode(String code) {
        String dst = null;
        try {
            dst = URLDecoder.decode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // no way
        }
        return dst;
    }

    /**
     * 直接把这个sender参数生成一个scheme
     */
    void send() {
        send(true);
    }

    void send(boolean isPackage) {
        // Triggers when the wrapper's host() returned null or an empty string.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            throw new RuntimeException("must set scheme & host");
        }
        String content = scheme + "://" + host + "/" + (TextUtils.isEmpty(lastPath) ? "" : lastPath);
        String param = genParam(mParam);
        if (!TextUtils.isEmpty(param)) {
            content += param;
        }
        PubLog.d("SchemeSender", content);
        if (requestCode == -1) {
            SchemeDispatcher.sendScheme(act, content);
        } else {
            SchemeDispatcher.sendSchemeForResult(act, content, requestCode);
        }
    }

    /**
     * 生成一个 SenderWrapper
     */
    public <T extends SenderWrapper> T asSender(Class<T> senderClazz) {
        try {
            // Needs a public constructor taking a SchemeSender, as each wrapper here declares; any
            // reflection failure is logged and rethrown unchecked.
            return senderClazz.getConstructor(SchemeSender.class).newInstance(this);
        } catch (Throwable e) {
            PubLog.e(e);
            throw new RuntimeException(e);
        }
    }


}
