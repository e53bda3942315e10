/*
 * Query request whose from field records which page started it, using one of the four REDENVELOPE
 * constants, 1 to 4; an unset from stays 0, which matches none of them.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 查询是否有可回收的红包
 *
 */
public class HotelRedEnvelopeQueryParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    
    public static final String TAG = "HotelRedEnvelopeQueryParam";

    /**
     * 登入成功后跳转过来
     */
    public static final int REDENVELOPE_INDEX = 1;

    /**
     * 酒店首页预加载跳转
     */
    public static final int REDENVELOPE_HOTEL_INDEX = 2;

    /**
     * 全部酒店页面跳转过来
     */
    public static final int REDENVELOPE_ALLORDER = 3;

    /**
     * 个人中心页面跳转过来
     */
    public static final int REDENVELOPE_PERSONCENTER = 4;

    /**
     * 从哪里过来
     */
    public int from;

    public String uuid;

    public String userName;

    public String userId;
}
