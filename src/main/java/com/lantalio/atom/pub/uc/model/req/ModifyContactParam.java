/*
 * Request to modify an existing contact, identified by cid; addresses reuse the Address type from
 * UCAddContactParam, here typed as a List rather than an ArrayList.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

import java.util.List;

/**
 * 添加联系人请求参数
 *
 */
public class ModifyContactParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    /**
     * 联系人Id
     */
    public String cid;

    public String cname;

    public String cphone;

    public String cemail;

    public String prenum;

    public String uuid;

    public List<UCAddContactParam.Address> addresses;

    public String userName;
    
    public boolean isNeedInterPhone;
}
