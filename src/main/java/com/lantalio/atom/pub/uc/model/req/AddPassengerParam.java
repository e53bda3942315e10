/*
 * Request fields for adding a frequent passenger; every string starts empty and isChild starts
 * false, so a freshly built object carries no null fields.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 添加常用乘机人参数实体
 *
 */
public class AddPassengerParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public boolean isChild = false;

    public String birthday = "";

    public String userName = "";

    public String uuid = "";

    public String ptype = "";

    public String pname = "";

    public String pCardNo = "";

    public String pCardType = "";

    public String pgender = "";

    /**
     * Defaults to SERVICE_TYPE_ALL (-1), meaning no service filter, the same default used by the
     * modify and delete passenger params.
     */
    public int serviceType = PassengerListParam.SERVICE_TYPE_ALL;

    /**
     * 员工名层
     */
    public String cvName = "";

    /**
     * 国籍
     */
    public String nationality2Code = "";

    public String nationalityName = "";

    /**
     * 护照签发地
     */
    public String cardlssuePlace2Code = "";

    public String cardlssuePlaceName = "";

    /**
     * 证件有效期
     */
    public String invalidday = "";

    public String englishName = "";
}
