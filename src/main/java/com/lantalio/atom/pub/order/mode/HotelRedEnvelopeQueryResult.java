/*
 * Response model for the red-envelope query: a BaseResult carrying one data object. Its nested
 * class holds the envelope link, count, validity text, note, two background image URLs and a
 * home-page hint, all as public fields.
 */
package com.lantalio.atom.pub.order.mode;

import com.lantalio.patch.model.response.BaseResult;

public class HotelRedEnvelopeQueryResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public static final String TAG = "HotelRedEnvelopeQueryResult";
    
    /**
     * Defaults to null and nothing here assigns it, so a reader must check it before touching its
     * fields.
     */
    public HotelRedEnvelopeQueryData data;
    
    public static class HotelRedEnvelopeQueryData implements BaseData
    {
        private static final long serialVersionUID = 1L;
        public static final String TAG = HotelRedEnvelopeQueryData.class.getSimpleName();
        /** 红包链接 **/
        public String redEnvelopeUrl;
        /** 红包个数 **/
        public int redEnvelopeNum;
        /** 红包有效期 **/
        public String redEnvelopeValidity;
        /** 红包摘要信息 **/
        public String redEnvelopeNote;
        /** 红包大背景图片 **/
        public String bgPicBigUrl;
        /** 红包小背景图片 **/
        public String bgPicSmallUrl;
        /** 主页红包提示信息 **/
        public String mainPageNote;
    }
}
