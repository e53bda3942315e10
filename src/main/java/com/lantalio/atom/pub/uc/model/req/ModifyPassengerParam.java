/*
 * Request fields for editing a saved passenger, keyed by rid, with every string starting empty.
 * Unlike the add request it carries pCertID and has no isChild, nationality code or issue-place
 * code.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 修改常用乘机人参数实体
 *
 */
public class ModifyPassengerParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String userName = "";

    public String uuid = "";

    public String ptype = "";

    public String pname = "";

    /**
     * 证件号码
     */
    public String pCardNo = "";

    /**
     * 证件类型
     */
    public String pCardType = "";

    /**
     * 证件类型id
     */
    public String pCertID = "";

    public String rid = "";

    public String pgender = "";

    public String birthday = "";

    public String cardlssuePlaceName = "";

    public String invalidday = "";

    public String nationalityName = "";

    public String englishName = "";

    /**
     * Defaults to SERVICE_TYPE_ALL (-1), the same default as AddPassengerParam.
     */
    public int serviceType = PassengerListParam.SERVICE_TYPE_ALL;
}
