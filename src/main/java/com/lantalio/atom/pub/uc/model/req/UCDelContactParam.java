/*
 * Delete-contact request: cid names the contact to remove, alongside uuid, userName and the
 * isNeedInterPhone flag.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 删除联系人请求参数
 *
 */
public class UCDelContactParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    /**
     * 删除的联系人id
     */
    public String cid;

    public String uuid;
    
    public String userName;
    
    public boolean isNeedInterPhone;
}
