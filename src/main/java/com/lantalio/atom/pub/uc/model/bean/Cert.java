/*
 * Serializable certificate record for a passenger, holding a type code, display name, number,
 * issue place, expiry and an optional numberObj. Passenger reads that numberObj's value and the
 * passenger list shows its display form. The CARDTYPE constants pair type codes with the
 * description strings that Passenger's lookup methods return.
 */
package com.lantalio.atom.pub.uc.model.bean;

import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;

/**
 * 证件类
 */
public class Cert implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String CARDTYPE_IDCARD = "NI";
	public static final String CARDTYPE_PASSPORT = "PP";
	public static final String CARDTYPE_GA = "GA";
	public static final String CARDTYPE_TB = "TB";// 台湾通行证
	public static final String CARDTYPE_OTHER = "ID";
	public static final String CARDTYPE_HX = "HX"; // 回乡证
	public static final String CARDTYPE_HY = "HY"; // 国际海员证

	public static final String CARDTYPE_TW = "TW"; // 大陆居民往来台湾通行证
	/**
	 * Has the same value, TB, as CARDTYPE_TB, so either constant matches the same certs.
	 */
	public static final String CARDTYPE_TBZ = "TB"; // 台湾通行证

	public static final String CARDTYPE_IDCARD_DESC = "身份证";
	public static final String CARDTYPE_PASSPORT_DESC = "护照";
	public static final String CARDTYPE_TBZ_DESC = "台胞证";
	public static final String CARDTYPE_OTHER_DESC = "其它";

	public static final String CARDTYPE_TB_DESC = "台湾通行证";
	public static final String CARDTYPE_TWTB_DESC = "台湾通行证(台胞证)";
	public static final String CARDTYPE_GA_DESC = "港澳通行证";
	public static final String CARDTYPE_HX_DESC = "回乡证";
	public static final String CARDTYPE_HY_DESC = "国际海员证";

	public static final String CARDTYPE_TW_DESC = "大陆居民往来台湾通行证";

	public String type;
	public String name;
	public String certId;
	public String number;
	public String cardlssuePlaceName;
	public String cardlssuePlace2Code;
	public String invalidday;// 证件过期时间
	public int weight = 0;
	/**
	 * When set, Passenger prefers its value over number, and list rows print its display form.
	 */
	public DisplayAndValue numberObj;
}
