/*
 * Request parameters for the red-envelope query: BaseCommonParam plus user identity strings and an
 * int from. The four REDENVELOPE_ constants are page codes numbered 1 to 4.
 */
package com.lantalio.atom.pub.order.mode;

import com.lantalio.patch.model.param.BaseCommonParam;

public class HotelRedEnvelopeQueryParam extends BaseCommonParam
{
    private static final long serialVersionUID = 1L;

    public static final String TAG = "HotelRedEnvelopeQueryParam";
    
    /** 红包主页 - 首页 **/
    public static final int REDENVELOPE_INDEX = 1;
    /** 红包主页 - 酒店首页 **/
    public static final int REDENVELOPE_HOTEL_INDEX = 2;
    /** 红包主页 - 全部订单 **/
    public static final int REDENVELOPE_ALLORDER = 3;
    /** 红包主页 - 个人中心 **/
    public static final int REDENVELOPE_PERSONCENTER = 4;
    
    public String userId;
    
    public String userName;
    
    public String uuid;
    
    /**
     * Any int is accepted here; nothing limits it to the codes above.
     */
    public int from;
}
