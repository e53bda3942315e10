/*
 * Request for province, city and district data; tag defaults to "cn" and isInterF to false.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * 获取省市区数据
 *
 */
public class DeliveryAddressParam extends BaseCommonParam {
	private static final long serialVersionUID = 1L;
	public String code="";
	public String tag="cn";
	
	/**
	 * 是否是国际机票
	 */
	public boolean isInterF = false;
}
