/*
 * Passenger list request; its SERVICE_TYPE constants are the service filters that the other
 * passenger params use as defaults.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 常用乘机人请求参数实体
 *
 */
public class PassengerListParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    /** 不筛选 **/
    public static final int SERVICE_TYPE_ALL = -1;
    /** 机票 **/
    public static final int SERVICE_TYPE_FLIGHT = 0;
    /** 火车票 **/
    public static final int SERVICE_TYPE_RAILWAY = 1;
    /** 国际机票 **/
    public static final int SERVICE_TYPE_INTER_FLIGHT = 2;
    /** 公务 **/
    public static final int SERVICE_TYPE_CUSTOMER = 3;
    /**
     * 不含婴儿(带儿童时)
     */
    public static final int FILTER_BABY = 1;

    /**
     * 不包含任何儿童
     */
    public static final int FILTER_ALL_CHILDREN = 2;

    /**
     * Not initialized, so it starts at 0, which is SERVICE_TYPE_FLIGHT rather than
     * SERVICE_TYPE_ALL.
     */
    public int serviceType;
    public String uuid;
    public String userName;
    public String depTime;
    /**
     * Also starts at 0, equal to neither FILTER constant.
     */
    public int sign;
}
