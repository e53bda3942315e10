/*
 * Lists user-center and related services. Each constant binds a service name, returned by getDesc,
 * to the BaseResult subclass its reply is read into. Every constant uses the two-argument
 * constructor, so getTaskType returns PatchHotdogConductor for all of them. The three-argument
 * constructor exists for a different conductor.
 */
package com.lantalio.atom.pub.uc;

import com.lantalio.atom.pub.msgcenter.res.PushMsgCountResult;
import com.lantalio.atom.pub.uc.model.res.AddOrModifyPassengerResult;
import com.lantalio.atom.pub.uc.model.res.AssetsResult;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.atom.pub.uc.model.res.CountryPrenumResult;
import com.lantalio.atom.pub.uc.model.res.CountryResult;
import com.lantalio.atom.pub.uc.model.res.DeliveryAddressResult;
import com.lantalio.atom.pub.uc.model.res.FeedClassifyResult;
import com.lantalio.atom.pub.uc.model.res.HotelRedEnvelopeQueryResult;
import com.lantalio.atom.pub.uc.model.res.PassengerListResult;
import com.lantalio.atom.pub.uc.model.res.QunarRecommendResult;
import com.lantalio.atom.pub.uc.model.res.TTSAccountGetItemResult;
import com.lantalio.atom.pub.uc.model.res.UserGuideResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

public enum UCServiceMap implements IServiceMap {

	APP_RECOM("p_appRecom", QunarRecommendResult.class),
	USER_GUIDE("h_faqs", UserGuideResult.class),
	/**
	 * Plain BaseResult: the reply is read with no payload class of its own, as for the other
	 * BaseResult entries below.
	 */
	FEEDBACK("p_advice", BaseResult.class),
	FEED_CLASSIFY("advice_interface",FeedClassifyResult.class),

	UC_LOGIN("p_ucLogin", UserResult.class),
	UC_RESEND_PWD("p_ucResendPwdMessage", UserResult.class),
	/**
	 * Same service name as OrderServiceMap.ORDER_REDENVELOPE_QUERY, but read into the
	 * HotelRedEnvelopeQueryResult class from uc.model.res rather than the order package's class.
	 */
	HOTEL_REDENVELOPE_QUERY("h_hRedEnvelopeQuery", HotelRedEnvelopeQueryResult.class),
	
	TTS_ACCOUNT_GET_ITEM("p_accountGetItem", TTSAccountGetItemResult.class),
	GET_ASSETS("p_ucGetProperty", AssetsResult.class),
	
	UC_QUICK_REG_DEFINED_VCODE("p_ucQuickRegDefinedVcode", BaseResult.class),
	UPDATE_COUNTRY_PRENUM("p_prenumList", CountryPrenumResult.class),
	UC_QUICK_REG_DEFINED("p_ucQuickRegDefined", UserResult.class),
	UC_FAST_LOGIN("p_ucQuickLogin", UserResult.class),
	UC_REGISTER("p_ucQuickRegister", UserResult.class),
	UC_MODIFY_OR_PHONE_INPUT_CODE("p_ucAddOrUpdatePhoneInputVC", UserResult.class),
	UC_MODIFY_OR_ADD_PHONE("p_ucAddOrUpdatePhone", UserResult.class),
	UC_ADD_OR_UPDATE_PHONE_CHECK("p_ucAddOrUpdatePhoneCheck", BaseResult.class),
	
	
	PUSH_REVICE_OPER_TIME("p_reviceOperTimebyid", BaseResult.class),
	PUSH_MSG_COUNT("p_hunreadmessageinfo", PushMsgCountResult.class),
	
	UC_MODIFY_PWD("p_ucModifyPwd", UserResult.class),
	UC_LOGOUT("p_ucLogout", BaseResult.class),
	UC_VERIFYCODE_AGAIN("p_ucGetVerifyCodeAgain", UserResult.class),
	UC_VERIFY("p_ucVerify", UserResult.class),
	UC_ADD_PASSENGER("p_omAddPassenger", AddOrModifyPassengerResult.class),
	UC_PASSENGER_LIST("p_omPassengers", PassengerListResult.class),
	/**
	 * The delete reply is read as a PassengerListResult, the same class as the list query.
	 */
	UC_DEL_PAEENEGER("p_omDelPassenger", PassengerListResult.class),
	UC_FIND_PWD("p_ucFindPwd", UserResult.class),
	UC_MODIFY_PASSENGER("p_omUpdPassenger", AddOrModifyPassengerResult.class),
	UC_FIND_PWD_INPUT_VERIFY_CODE("p_ucFindPwdInputCheckcode", UserResult.class),
	
	//获取配送地址
	DELIVERY_ADDRESS("p_getAddressCode", DeliveryAddressResult.class),
	
	//常用联系人
	UC_ADD_CONTACT("p_addContacts",ContactListResult.class),
	/**
	 * All four contact services share ContactListResult, so add, list, update and delete replies
	 * are read the same way.
	 */
	UC_CONTACT_LIST("p_omContacts",ContactListResult.class),
	UC_MODIFY_CONTACT("p_updateContacts",ContactListResult.class),
	UC_DEL_CONTACT("p_delContacts",ContactListResult.class),


	
	PUSH_RLASTMIN("h_rpushlm", BaseResult.class),
	PUSH_CLASTMIN("h_cancelpushlm", BaseResult.class),
	FLIGHT_PASSENGER_INTER_COUNTRY("f_interCountry", CountryResult.class),
	/**
	 * The lone semicolon ends the constant list; the trailing comma before it is allowed.
	 */
	;
	
	
	/**
	 * Holds the service name string, not a type; getDesc returns it.
	 */
	private final String mType;
	private final Class<? extends BaseResult> mClazz;
	private final Class<? extends AbsConductor> mTaskType;
	
	private UCServiceMap(String type, Class<? extends BaseResult> clazz) {
		// Fills in PatchHotdogConductor as the default conductor for the two-argument form.
		this(type, clazz, PatchHotdogConductor.class);
	}
	
	private UCServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
		this.mType = type;
		this.mClazz = clazz;
		this.mTaskType = taskType;
	}

	@Override
	public String getDesc() {
		return mType;
	}

	@Override
	public Class<? extends BaseResult> getClazz() {
		return mClazz;
	}

	@Override
	public Class<? extends AbsConductor> getTaskType() {
		return mTaskType;
	}

}
