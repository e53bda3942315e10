/*
 * Sends one request synchronously on the calling pool thread. The body is POSTed as UTF-8 JSON to
 * the server URL plus "/" plus the service name, and the whole reply is read back as UTF-8. The
 * session cookies are attached only when all three are stored. Any status other than 200 throws an
 * IOException, which Task turns into onNetError. Request.send creates a new instance for each call
 * through newInstance, and the server URL is resolved again on every call.
 */
package com.lantalio.patch.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.util.UCUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过 HTTP POST 把 JSON 请求发到 &lt;serverUrl&gt;/&lt;服务名&gt;，返回应答正文。
 */
public class PatchHotdogConductor extends AbsConductor {

    /**
     * Milliseconds; applied to both connect and read, so a stalled request fails after about 10 s
     * in either phase.
     */
    private static final int TIMEOUT = 10000;

    @Override
    public String conduct(String service, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl() + "/" + service).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            UCUtils uc = UCUtils.getInstance();
            String qcookie = uc.getQcookie();
            String tcookie = uc.getTcookie();
            String vcookie = uc.getVcookie();
            // All or nothing: if any of the three cookies is empty, no Cookie header is sent.
            if (!TextUtils.isEmpty(qcookie) && !TextUtils.isEmpty(tcookie) && !TextUtils.isEmpty(vcookie)) {
                conn.setRequestProperty("Cookie", "_q=" + qcookie + "; _t=" + tcookie + "; _v=" + vcookie);
            }
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Reading the status ends the write and waits for the server's reply.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + service);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, n);
                }
                // Decoded only after everything is read, so a multibyte character split across two
                // 4096-byte reads stays intact.
                return answer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // In finally, so the connection is released on error statuses and exceptions too.
            conn.disconnect();
        }
    }

    /** 系统属性 server.url，否则 manifest 的 meta-data server_url，否则本机 */
    private static String getServerUrl() {
        // Checked first, so a JVM property overrides the manifest value.
        String url = System.getProperty("server.url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        Context context = QApplication.getContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString("server_url"))) {
                    return info.metaData.getString("server_url");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 用默认地址
            }
        }
        // Used when neither source gives a non-empty value, or the package lookup fails.
        return "http://localhost:18080";
    }
}
