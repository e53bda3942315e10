/*
 * Request to add a contact with name, phone, email and a list of nested Address entries; type
 * defaults to 0 and the other object fields start null.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加联系人请求参数
 *
 */
public class UCAddContactParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String cname;

    public String cphone;

    public String cemail;

    public String prenum;

    public String uuid;

    public ArrayList<Address> addresses;

    public String userName;

    public int type = 0;
    
    public boolean isNeedInterPhone;

    /**
     * Delivery Address Field
     * 
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final String TAG = "qAddress";

        public String addressId;

        /**
         * Each address holds province, city and district twice, as codes and as display names,
         * plus zipcode and detail text.
         */
        public String province;
        public String city;
        public String district;

        public String provinceName;
        public String cityName;
        public String districtName;

        public String zipcode;
        public String detail;
    }
}
