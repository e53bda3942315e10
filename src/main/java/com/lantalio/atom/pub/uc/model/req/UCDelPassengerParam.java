/*
 * Delete-passenger request keyed by rid; serviceType defaults to SERVICE_TYPE_ALL (-1), as in the
 * add and modify passenger params.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 删除常用乘机人请求参数实体
 *
 */
public class UCDelPassengerParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    /**
     * 需要删除的乘机人Id
     */
    public String rid;

    public String uuid;

    public String userName;

    public int serviceType = PassengerListParam.SERVICE_TYPE_ALL;
}
