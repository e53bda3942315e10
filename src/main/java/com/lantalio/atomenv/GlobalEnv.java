package com.lantalio.atomenv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.io.File;

/**
 * Values the host app provides to the module: ids, its url scheme, the country dialling-code
 * database and a few settings kept in the "pub_env" store.
 */
public class GlobalEnv {

    /**
     * Created eagerly. The settings live in the "pub_env" store, not in this object.
     */
    private static final GlobalEnv instance = new GlobalEnv();

    private static final String DB_NAME = "country_prenum.db";
    private static final String KEY_PUSH_SW = "pushSw";
    private static final String KEY_AUTO_SWAP_IMAGE = "autoSwapImage";
    private static final String KEY_UC_PARAM_JSON = "ucParamJson";

    private GlobalEnv() {
    }

    public static GlobalEnv getInstance() {
        return instance;
    }

    /**
     * 渠道ID
     */
    public String getCid() {
        return "C0000";
    }

    public String getUid() {
        return "";
    }

    public String getGid() {
        return "";
    }

    public String getSid() {
        return "";
    }

    public String getPid() {
        return "";
    }

    public String getVid() {
        return "";
    }

    /**
     * The host app's own url scheme; never null.
     */
    public String getScheme() {
        return "lantalio";
    }

    /**
     * The paramJson a login flow carries through, as UCUtils.saveUCPramJsonStr stored it.
     */
    public String getUCparamJsonStr() {
        return storage().getString(KEY_UC_PARAM_JSON, "");
    }

    public void putUCparamJsonStr(String paramJson) {
        storage().putString(KEY_UC_PARAM_JSON, paramJson);
    }

    public boolean getPushSw() {
        // A missing key reads as 1, so push counts as on until 0 is stored.
        return storage().getInt(KEY_PUSH_SW, 1) == 1;
    }

    public void putPushSw(boolean on) {
        // Stored as 1 or 0 to match the comparison with 1 in getPushSw.
        storage().putInt(KEY_PUSH_SW, on ? 1 : 0);
    }

    public void putAutoSwapImage(boolean on) {
        storage().putInt(KEY_AUTO_SWAP_IMAGE, on ? 1 : 0);
    }

    /**
     * Path of the country dialling-code database. When the file is missing it is created with the
     * tables CountryPrenumDBDao reads and no rows, so the country picker falls back to the server's
     * list.
     */
    public String getDBPath() {
        Context context = QApplication.getContext();
        File file = context.getDatabasePath(DB_NAME);
        // Only a missing file is created. An existing file is returned as it is, whatever tables
        // it has.
        if (!file.exists()) {
            // MODE_PRIVATE keeps the database readable by this app alone.
            SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS prenum (cname TEXT, ename TEXT, ishot INTEGER, prenum TEXT, pinyin TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS version (name TEXT, version INTEGER)");
            // Closed at once because callers get only the path and open the database themselves.
            db.close();
        }
        return file.getAbsolutePath();
    }

    private Storage storage() {
        // A new Storage handle on each call over the same name. It needs QApplication's context to
        // be set already.
        return Storage.newStorage(QApplication.getContext(), "pub_env");
    }
}
