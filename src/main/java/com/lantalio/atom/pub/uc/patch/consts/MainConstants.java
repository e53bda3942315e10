/*
 * Shared constants: build flags for device-specific variants, all false here, along with key
 * strings for preferences and response values. Also held are a page refresh request type, a header
 * length, two package-type numbers and length limits for verification codes and phone numbers.
 */
package com.lantalio.atom.pub.uc.patch.consts;

public class MainConstants {
    /**
     * Because these flags are static final false, code guarded by them is removed at compile time.
     * The build-time string below is not final and can be reassigned at run time.
     */
    public static final boolean forGionee = false;
    public static String gioneeBuildTime = "2014-04-24";

    public static final boolean forAmazon = false;

    public static final boolean forNokia = false;

    public static final boolean forTCL = false;

    public static final boolean forZTE = false;

    public static final String tclOsVersion = "S950(v0.1)"; // TCL/OS2.0字段-tclosversion.

    // 请求服务端时返回的VERSION
    public static final String NEW_VERSION = "new_version";

    // 请求服务端时返回的最新资源地址
    public static final String URL_FOR_UPGRADE = "url_for_upgrade";

    //请求服务端时返回的推送消息未读条数
    public static final String PUSH_MSG_NOT_READ_COUNT = "push_msg_not_read_count";
    public static final String LASTMIN_REMIND = "lastminRemind";

    public static final String MAC_CACHE = "mac_cache";

    /**
     * 页面跳转过程中, 通知刷新(eg: 新闻列表)
     */
    public static final int PAGE_REQUEST_TYPE_REFRESH = 0; // 刷新

    /**
     * A fixed header length of 9 and two package-type values, 0 and 1, that tell the package kinds
     * apart.
     */
    public static final int COMMON_RESPONSE_HEADER_LEN = 9;
    public static final int ARMAGEDDON_PACKAGE_TYPE = 0;
    public static final int GLORY_PACKAGE_TYPE = 1;

    /**
     * Length rules: a verification code has 4 characters and a domestic number 11 digits, while
     * international numbers use 6 as the minimum and 15 as the maximum.
     */
    public static final int VERIFY_CODE_LENGTH = 4;
    public static final int ZH_PHONENUM_LENGTH = 11;
    public static final int INTER_PHONENUM_MIN_LENGTH = 6;
    public static final int INTER_PHONENUM_MAX_LENGTH = 15;
}
