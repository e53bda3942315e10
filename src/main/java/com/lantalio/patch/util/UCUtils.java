package com.lantalio.patch.util;

import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;

/**
 * The logged-in user and its session cookies, kept in the "pub_uc" store (DataUtils) so they
 * survive a restart; also the login type, the shared SMS resend countdown and the input checks.
 */
public class UCUtils {

    /**
     * Keys in the DataUtils store; renaming them loses whatever was saved under the old names.
     */
    private static final String KEY_USER = "uc_user";
    private static final String KEY_QCOOKIE = "uc_qcookie";
    private static final String KEY_TCOOKIE = "uc_tcookie";
    private static final String KEY_VCOOKIE = "uc_vcookie";
    private static final int CLOCK_SECONDS = 60;

    /**
     * Eager singleton. clock and loginT are plain fields without synchronization.
     */
    private static final UCUtils instance = new UCUtils();

    /**
     * Kept in memory only, so it resets to 0 when the process restarts, unlike the saved user.
     */
    private int loginT;
    /**
     * Shared by every screen, so a countdown started on one screen continues on the next.
     */
    private int clock = CLOCK_SECONDS;

    private UCUtils() {
    }

    public static UCUtils getInstance() {
        return instance;
    }

    public static boolean checkUsername(String username) {
        // Whitespace-only names fail; surrounding spaces are allowed and are not stripped.
        return username != null && username.trim().length() > 0;
    }

    /**
     * 6 到 16 个字符
     */
    public static boolean checkPwd(String pwd) {
        // Any characters count, including spaces; length is measured in UTF-16 units.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * 新密码：6 到 16 位字母或数字
     */
    public static boolean checkPwdNew(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * 4 到 6 位数字
     */
    public static boolean checkVerifyCode(String code) {
        return code != null && code.matches("^\\d{4,6}$");
    }

    /**
     * Stores data.user and the cookies of a login-type reply. A cookie the reply leaves out keeps
     * its earlier value (DataUtils stores no null). The user's prenum and phone also go to the
     * UCHelper keys.
     */
    public void saveCookie(UserResult result) {
        // A reply without data leaves the stored session unchanged.
        if (result == null || result.data == null) {
            return;
        }
        UserInfo user = result.data.getUser();
        // Without a user only the cookies are updated, and the previously saved user stays.
        if (user != null) {
            DataUtils.putPreferences(KEY_USER, user);
            UCHelper.setPreNum(user.prenum);
            UCHelper.setPhone(user.phone);
        }
        DataUtils.putPreferences(KEY_QCOOKIE, result.data.qcookie);
        DataUtils.putPreferences(KEY_TCOOKIE, result.data.tcookie);
        DataUtils.putPreferences(KEY_VCOOKIE, result.data.vcookie);
    }

    public void removeCookie() {
        DataUtils.removePreferences(KEY_USER);
        DataUtils.removePreferences(KEY_QCOOKIE);
        DataUtils.removePreferences(KEY_TCOOKIE);
        DataUtils.removePreferences(KEY_VCOOKIE);
        // These two literal keys are cleared along with the session keys.
        DataUtils.removePreferences("prenum");
        DataUtils.removePreferences("phone");
    }

    /**
     * True while a user is saved.
     */
    public boolean userValidate() {
        // The cookies are not checked, so a saved user with empty cookies still counts as logged
        // in.
        return getUser() != null;
    }

    public String getUsername() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.uname);
    }

    public String getUuid() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.uuid);
    }

    public String getUserid() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.userid);
    }

    public String getPhone() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.phone);
    }

    /**
     * Country dialling prefix without "+", e.g. "86".
     */
    public String getPreNum() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.prenum);
    }

    /**
     * The nickname.
     */
    public String getDisplayName() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.nickname);
    }

    /**
     * The phone with all but the first 3 and last 4 characters masked, e.g. "138****5678".
     */
    public String getSecuritiedPhone() {
        String phone = getPhone();
        StringBuilder sb = new StringBuilder(phone);
        // Example: 11 characters mask indexes 3 to 6. A phone of 7 or fewer characters comes back
        // unmasked, and "" when no user is saved.
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /**
     * The email with its name part after the first character masked, e.g. "a***@example.com";
     * "" when there is none.
     */
    public String getSecuritiedEmail() {
        UserInfo user = getUser();
        String email = user == null ? "" : nonNull(user.email);
        int at = email.indexOf('@');
        // No '@', or '@' as the first character: the email is returned unmasked.
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }

    public String getImageUrl() {
        UserInfo user = getUser();
        return user == null ? "" : nonNull(user.imageUrl);
    }

    public String getQcookie() {
        return DataUtils.getPreferences(KEY_QCOOKIE, "");
    }

    public String getTcookie() {
        return DataUtils.getPreferences(KEY_TCOOKIE, "");
    }

    public String getVcookie() {
        return DataUtils.getPreferences(KEY_VCOOKIE, "");
    }

    /**
     * The phone being recovered or changed, as UCHelper.setModifyPhone stored it.
     */
    public String getModifyPhone() {
        return UCHelper.getModifyPhone();
    }

    public int getLoginT() {
        return loginT;
    }

    public void saveLoginT(int loginT) {
        this.loginT = loginT;
    }

    /**
     * Read back through GlobalEnv.getUCparamJsonStr().
     */
    public void saveUCPramJsonStr(String paramJson) {
        GlobalEnv.getInstance().putUCparamJsonStr(paramJson);
    }

    public void initClock() {
        clock = CLOCK_SECONDS;
    }

    public int getCurrentClock() {
        return clock;
    }

    public void subtractClock() {
        // There is no lower bound; callers stop the countdown themselves.
        clock--;
    }

    private UserInfo getUser() {
        // Read from the store on every call; null when nothing is saved.
        return DataUtils.getPreferences(KEY_USER, UserInfo.class, null);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
