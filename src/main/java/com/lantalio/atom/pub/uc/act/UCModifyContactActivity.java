/*
 * Edits one existing contact handed over in the launch bundle under "Contact": it fills the form
 * from that contact and its first address, then keeps the finish button enabled only while name,
 * phone and street pass the same checks that `refreshBtnState` and `onTextChanged` apply. On
 * finish it checks the name and street again, builds a `ModifyContactParam` with a single address
 * and sends the `UC_MODIFY_CONTACT` request. `onMsgSearchComplete` then either returns the result
 * to the caller or opens login. The region and country pickers report back through
 * `onActivityResult`, which updates the shared `address` and `country` fields and recomputes the
 * button state.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.utils.UCBusinessUtils;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.req.ModifyContactParam;
import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.TextUtil;

import java.util.ArrayList;

public class UCModifyContactActivity extends CommonFlipActivity implements TextWatcher {
    /**
     * Request codes are chained: TO_LOGIN is 1, TO_SEL_ADDR is 2 and TO_COUNTRY_SELECT is 3, so
     * `onActivityResult` can tell each result apart.
     */
    private static int TO_LOGIN = 1;

    private static int TO_SEL_ADDR = TO_LOGIN + 1;

    private static final int TO_COUNTRY_SELECT = TO_SEL_ADDR + 1;

    @From(R.id.atom_pub_et_contact_name)
    private EditText cnameEt;

    @From(R.id.atom_pub_et_contact_phone)
    private EditText cphoneEt;

    @From(R.id.atom_pub_btn_finish)
    private Button sureBtn;

    @From(R.id.atom_pub_et_contact_zipcode)
    private EditText zipcodeEt;

    @From(R.id.atom_pub_selcity_lay)
    private LinearLayout selcityLay;

    @From(R.id.atom_pub_city_tv)
    private TextView cityTextView;

    @From(R.id.atom_pub_et_contact_street)
    private EditText streetEt;
    
    @From(R.id.atom_pub_item_country)
    private ItemLayout itemCountry; //选择国家
    
    @From(R.id.atom_pub_ll_country)
    private LinearLayout llCountry;
    
    /**
     * Stays null until a country is picked or restored from the bundle; while it is null,
     * `contact.prenum` is used as the prefix both for validation and in the request.
     */
    private CountryPreNum country;

    private ContactListResult contactListResult;

    private ContactListResult.Contact contact;

    /**
     * Holds the contact's first address, or a new one created on submit; the region picker merges
     * into it, and it is sent as the only address.
     */
    private UCAddContactParam.Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_add_or_modify_contact);
        setTitleBar(getString(R.string.atom_pub_edit_contact_title), true, new TitleBarItem[0]);

        // Without a contact the activity finishes and no listeners are attached, because later
        // code reads `contact.prenum` directly.
        contact = (ContactListResult.Contact) myBundle.getSerializable("Contact");
        if (contact == null) {
            finish();
        } else {
            cnameEt.setText(contact.name);
            // The prefix is shown with a leading plus, so a prenum of "86" displays as "+86".
            itemCountry.setText("+"+contact.prenum);
            cphoneEt.setText(contact.tel);
            if (!ArrayUtils.isEmpty(contact.addresses)) {
                UCAddContactParam.Address defaultAdd = contact.addresses.get(0);
                streetEt.setText(defaultAdd.detail);
                zipcodeEt.setText(defaultAdd.zipcode);
                if (!TextUtils.isEmpty(defaultAdd.provinceName) && !TextUtils.isEmpty(defaultAdd.cityName)) {
                    // Shown only when both province and city are present; for example, province
                    // "A", city "B" and no district give "A/B". Whether this label is empty later
                    // decides if a street is required.
                    cityTextView.setText(defaultAdd.provinceName + "/" + defaultAdd.cityName + (TextUtils.isEmpty(defaultAdd.districtName) ? "" : "/" + defaultAdd.districtName));
                }
                // This keeps the very object taken from the contact's list, so the zipcode and
                // detail written on submit land on that object.
                address = defaultAdd;
            }
            country = (CountryPreNum) myBundle.getSerializable(CountryPreNum.TAG);
            boolean isNeedSelectCountry = myBundle.getBoolean("isNeedSelectCountry");
            if(isNeedSelectCountry){
            	llCountry.setVisibility(View.VISIBLE);
            } else{
            	llCountry.setVisibility(View.GONE);
            }
            sureBtn.setOnClickListener(new QOnClickListener(this));
            selcityLay.setOnClickListener(new QOnClickListener(this));
            itemCountry.setOnClickListener(new QOnClickListener(this));
            cphoneEt.setHint(TextUtil.toSize(cphoneEt.getHint().toString(),18));
            // The state is computed once for the prefilled form, and the watchers are added
            // afterwards, so the `setText` calls above do not trigger `onTextChanged`.
            refreshBtnState();
            cnameEt.addTextChangedListener(this);
            cphoneEt.addTextChangedListener(this);
            streetEt.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(sureBtn)) {
            String cname = cnameEt.getText().toString().trim();
            String phone = cphoneEt.getText().toString().trim();
            // A result of 1 to 4 each shows its own message under the name field; any other value
            // lets the submit continue.
            int checkContackNameResult = UCBusinessUtils.checkContactName(cname); 
            if (checkContackNameResult == 1) {
                showErrorTip(cnameEt, "请输入联系人姓名");
            } else if (checkContackNameResult == 2) {
                showErrorTip(cnameEt, "联系人姓名不能以\"/\"开头或结尾");
            }else if (checkContackNameResult == 3) {
                showErrorTip(cnameEt, "联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符，请您确认再输入一次");
            }else if (checkContackNameResult == 4) {
                showErrorTip(cnameEt, "联系人姓名过短，请输入正确姓名");
            } else {
                // Full-width slashes are turned into ASCII slashes before sending.
                cname = cname.replaceAll("／", "/");
                ModifyContactParam param = new ModifyContactParam();
                param.cname = cname;
                // A picked country wins; otherwise the contact's original prefix is kept.
                param.prenum = country == null ? contact.prenum : country.prenum;
                param.cphone = phone;
                param.userName = UCUtils.getInstance().getUsername();
                param.uuid = UCUtils.getInstance().getUuid();
                // The street is checked only when a region label is set: the trimmed text must be
                // non-empty, and the untrimmed text must be at least 4 characters.
                if (!TextUtils.isEmpty(cityTextView.getText().toString())) {
                    if (TextUtils.isEmpty(streetEt.getText().toString().trim())) {
                        showErrorTip(streetEt, R.string.atom_pub_groupbuy_order_add_address);
                        return;
                    } else if (streetEt.getText().toString().length() < 4) {
                        showErrorTip(streetEt, R.string.atom_pub_groupbuy_order_add_address_len);
                        return;
                    }

                }
                if (contact != null) {
                    // cid tells the server which contact to modify.
                    param.cid = contact.id;
                }
                // An address is created here only when the contact had none and no region was
                // picked; zipcode and detail are overwritten on every submit.
                if (address == null) {
                    address = new UCAddContactParam.Address();
                }
                address.zipcode = zipcodeEt.getText().toString().trim();
                address.detail = streetEt.getText().toString().trim();
                param.addresses = new ArrayList<>();
                param.addresses.add(address);
                param.isNeedInterPhone = true ;
                // The request blocks the screen and can be cancelled; its result comes back
                // through `onMsgSearchComplete` under the `UC_MODIFY_CONTACT` key.
                Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_CONTACT, new RequestFeature[] {
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE });
            }
        } else if (v.equals(selcityLay)) {
            qStartActivityForResult(SelProvinceActivity.class, null, TO_SEL_ADDR);
        }else if(v.equals(itemCountry)){
        	CountryPreNumSelectActivity.startActivity(this,country, TO_COUNTRY_SELECT);
        }
        super.onClick(v);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only this request's key is handled here; other keys are left to the superclass.
        if (UCServiceMap.UC_MODIFY_CONTACT.equals(param.key)) {
            contactListResult = (ContactListResult) param.result;
            if (contactListResult != null) {
                // Code 0 returns the whole result as JSON under "ContactListResult" with
                // RESULT_OK. Codes 12014 and 600 open login, any other code shows the server's des
                // text, and a null result shows the network error notice.
                if (contactListResult.bstatus.code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ContactListResult", JSON.toJSONString(contactListResult));
                    qBackForResult(RESULT_OK, bundle);
                } else if (contactListResult.bstatus.code == 12014 || contactListResult.bstatus.code == 600) {
                    qStartActivityForResult(UCFastLoginActivity.class, null, TO_LOGIN);
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, contactListResult.bstatus.des);
                }
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, getString(R.string.atom_pub_net_network_error));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_LOGIN) {

            } else if (requestCode == TO_SEL_ADDR) {
                UCAddContactParam.Address temp = (UCAddContactParam.Address) data.getExtras().getSerializable(
                        "qAddress");
                if (temp != null) {

                    if (TextUtils.isEmpty(temp.districtName)) {
                        cityTextView.setText(temp.provinceName + "/" + temp.cityName);
                    } else {
                        cityTextView.setText(temp.provinceName + "/" + temp.cityName + "/" + temp.districtName);
                    }
                    if (address == null) {
                        address = temp;
                    } else {
                        // Only the region codes and names are copied, so the existing zipcode,
                        // detail and any other fields stay as they were.
                        address.city = temp.city;
                        address.province = temp.province;
                        address.district = temp.district;

                        address.cityName = temp.cityName;
                        address.provinceName = temp.provinceName;
                        address.districtName = temp.districtName;
                    }
                    // A picked region makes the street required.
                    refreshBtnState();
                }
            }else if(requestCode == TO_COUNTRY_SELECT){
            	Bundle bundle = data.getExtras();
            	if(bundle != null){
            		String json= bundle.getString(CountryPreNum.TAG);
            		// The country arrives as a JSON string rather than a Serializable; an empty
            		// prenum leaves the label blank.
            		country = JSON.parseObject(json,CountryPreNum.class);
            		if(country != null){
            			itemCountry.setText(TextUtils.isEmpty(country.prenum) ? "": "+"+country.prenum);
            		}
            		// Changing the prefix changes the phone length rules, so the button state is
            		// recomputed.
            		refreshBtnState();
            	}
            }
        }
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
    	// The country is written into the same bundle that `onCreate` reads under
    	// `CountryPreNum.TAG`.
    	myBundle.putSerializable(CountryPreNum.TAG, country);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Besides enabling the button, this sets the phone length cap. Under `PRE_NUM_ZH` with at most
	 * 11 digits the cap is 11; otherwise it is 15, so a longer domestic number is not capped below
	 * its current length.
	 */
	private void refreshBtnState(){
        /** 判断姓名、手机号不为空，填了城市时街道也不为空 **/
        String cname = cnameEt.getText().toString().trim();
        String phone = cphoneEt.getText().toString().trim();
        String city=cityTextView.getText().toString().trim();
        String street=streetEt.getText().toString().trim();
        int phoneLen = phone.length();
        boolean isPhoneValid = true;
        /**判断联系人手机号**/
        boolean isZh=CountryPreNum.PRE_NUM_ZH.equals(country == null ? contact.prenum : country.prenum);
        if(isZh && phoneLen<=11){
        	setPhoneMaxLength(11);
        }else{
        	setPhoneMaxLength(15);
        }
        // A `PRE_NUM_ZH` number is valid only at exactly 11 digits, and any other prefix at 6 to
        // 15 digits. For example, 8 digits are valid for a foreign prefix but not for
        // `PRE_NUM_ZH`.
        if((isZh && phoneLen==11) ){
            isPhoneValid = true;
        }else if((!isZh && (phoneLen >= 6 && phoneLen <=15))){//国外号码长度6到15位
        	isPhoneValid = true;
        } else{
        	isPhoneValid = false;
        }
        // The button is enabled when name and phone are non-empty, the phone is valid, and either
        // no region is set or the street is filled in.
        sureBtn.setEnabled((!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(phone)
              && ((!TextUtils.isEmpty(city) && !TextUtils.isEmpty(street)) || (TextUtils.isEmpty(city))) && isPhoneValid));
	}
	
	/**
	 * Replaces the first LengthFilter in place, or appends one if none exists, keeping every other
	 * filter on the field.
	 */
	private void setPhoneMaxLength(int maxLen){
		InputFilter[] filters=cphoneEt.getFilters();
		boolean isFind = false;
		for(int i=0;i<filters.length;i++){
			if(filters[i] instanceof InputFilter.LengthFilter){
				filters[i] = new InputFilter.LengthFilter(maxLen);
				isFind = true;
				break;
			}
		}
		if(isFind){
			cphoneEt.setFilters(filters);
		}else{
			// The array grows by one, the old filters are copied across, and the new LengthFilter
			// goes in the last slot.
			InputFilter[] newFilters = new InputFilter[filters.length+1];
			System.arraycopy(filters, 0, newFilters, 0, filters.length);
			newFilters[filters.length] = new InputFilter.LengthFilter(maxLen);
			cphoneEt.setFilters(newFilters);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the name, phone or street fields and applies the same enable rule
        // as `refreshBtnState`, but without changing the length cap.
        String cname = cnameEt.getText().toString().trim();
        String phone = cphoneEt.getText().toString().trim();
        String city = cityTextView.getText().toString().trim();
        String street = streetEt.getText().toString().trim();
        int phoneLen = phone.length();
        boolean isPhoneValid = true;
        /**判断联系人手机号**/
        boolean isZh=CountryPreNum.PRE_NUM_ZH.equals(country == null ? contact.prenum : country.prenum);
        // Same phone rule: a `PRE_NUM_ZH` number must have exactly 11 digits, and any other prefix
        // 6 to 15.
        if(isZh && phoneLen!=11){        	
        	isPhoneValid = false;
        }else if((!isZh && (phoneLen <6 || phoneLen >15))){
        	isPhoneValid = false;
        }
        sureBtn.setEnabled((!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(phone)
                && ((!TextUtils.isEmpty(city) && !TextUtils.isEmpty(street)) || (TextUtils.isEmpty(city))) && isPhoneValid));
	}

	@Override
	public void afterTextChanged(Editable s) {	
		
	}
	
}
