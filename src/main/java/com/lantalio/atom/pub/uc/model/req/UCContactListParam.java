/*
 * Contact list request keyed by uuid and userName; type defaults to 0 and isNeedInterPhone to
 * false.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 联系人参数
 *
 */
public class UCContactListParam extends BaseCommonParam {
	private static final long serialVersionUID = 1L;
	public String uuid;
	public String userName;
	public int type = 0;
	public boolean isNeedInterPhone;
    
}
