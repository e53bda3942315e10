/*
 * Collects a contact name, a phone number with a country prefix and an address that is optional or
 * required depending on the type, then either submits them with the add-contact request or hands
 * them straight back to the caller. Extras set by startActivityForResult are read from myBundle in
 * onCreate, which prefills the form from a passed Contact when type is 1. The province and country
 * pickers report back through onActivityResult. The submit button's enabled state is recomputed by
 * onTextChanged for the watched fields and by refreshBtnState after code changes a field. onClick
 * repeats stricter checks before building a UCAddContactParam, and onMsgSearchComplete turns the
 * server reply into a JSON result bundle.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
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
import com.lantalio.atom.pub.contral.SenderUtils;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.atom.pub.uc.utils.UCFastLoginHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 添加/编辑联系人
 */
public class UCAddContactActivity extends CommonFlipActivity implements TextWatcher {
    /**
     * Request code for SelProvinceActivity; onActivityResult matches it to read the chosen address
     * from the "qAddress" extra.
     */
    public static final int REQUESTPROVINCE = 1;
    /**
     * Request code for CountryPreNumSelectActivity; its result carries the chosen country as a
     * JSON string under CountryPreNum.TAG.
     */
    private final static int REQUEST_CODE_FOR_COUNTRY_PRE = 2;
    @From(R.id.atom_pub_et_contact_street)
    private EditText streetEt;
    @From(R.id.atom_pub_et_contact_name)
    private EditText cnameEt;
    @From(R.id.atom_pub_et_contact_phone)
    private EditText cphoneEt;
    @From(R.id.atom_pub_et_contact_zipcode)
    private EditText zipcodeEt;
    @From(R.id.atom_pub_city_tv)
    private TextView cityTextView;
    @From(R.id.atom_pub_btn_finish)
    private Button sureBtn;
    @From(R.id.atom_pub_selcity_lay)
    private LinearLayout selcityLay;
    @From(R.id.atom_pub_item_country)
    private ItemLayout itemCountry;
    @From(R.id.atom_pub_ll_country)
    private LinearLayout llCountry;

    // 0：添加联系人 1：配送地址
    private int type;
    /**
     * Last add-contact response, kept so onMsgSearchComplete can serialize it back to the caller
     * when type is 0.
     */
    private ContactListResult contactListResult;
    /**
     * Contact passed in for editing; only read in onCreate and only when type is 1.
     */
    private ContactListResult.Contact contact;
    /**
     * Address that is submitted. It is taken from the passed contact's first address or replaced
     * by the province picker; onClick creates it when still null and always overwrites zipcode and
     * detail from the form.
     */
    private UCAddContactParam.Address address;

    /**
     * Only forwarded to SelProvinceActivity; this class does not otherwise branch on it.
     */
    private boolean isInterF = false;

    //国家 与 预编号
    private CountryPreNum country;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.atom_pub_uc_add_or_modify_contact);

        setTitleBar(getString(R.string.atom_pub_add_contact_title), true, new TitleBarItem[0]);

        // Missing extras fall back to type 0, so the city and street become optional.
        type = myBundle.getInt("type", 0);
        isInterF = myBundle.getBoolean("isInterF");
        boolean isNeedSelectCountry = myBundle.getBoolean("isNeedSelectCountry");
        if (isNeedSelectCountry) {
            llCountry.setVisibility(View.VISIBLE);
        } else {
            llCountry.setVisibility(View.GONE);
        }
        sureBtn.setEnabled(false);

        // A country passed by the caller or restored from onSaveInstanceState wins; otherwise the
        // default is used. This keeps country non-null, which the phone checks rely on.
        country = (CountryPreNum) myBundle.getSerializable(CountryPreNum.TAG);
        if (country == null) {
            country = CountryPreNum.getDefault();
        }
        // An empty prefix shows nothing rather than a lone "+".
        itemCountry.setText(TextUtils.isEmpty(country.prenum) ? "" : "+" + country.prenum);

        // Type 1 makes city and street mandatory and may prefill the form from an existing
        // contact.
        if (type == 1) {
            // 配送地址
            setTitleBar("新增配送地址", true, new TitleBarItem[0]);
            streetEt.setHint(getString(R.string.atom_pub_contact_street_hint));
            cityTextView.setHint("请选择");
            contact = (ContactListResult.Contact) myBundle.getSerializable("Contact");
            if (contact == null) {
                setTitleBar("添加新配送地址", true, new TitleBarItem[0]);
            } else {
                if (!ArrayUtils.isEmpty(contact.addresses)) {
                    setTitleBar("编辑配送地址", true, new TitleBarItem[0]);
                }
                if (!TextUtils.isEmpty(contact.name)) {
                    cnameEt.setText(contact.name);
                }
                if (!TextUtils.isEmpty(contact.tel)) {
                    cphoneEt.setText(contact.tel);
                }
                if (!ArrayUtils.isEmpty(contact.addresses)) {
                    // Only the first address is shown and edited; any others are dropped from the
                    // submitted param.
                    address = contact.addresses.get(0);
                    // Without a district, the province/city pair is shown only when both parts
                    // exist, e.g. "P/C". With a district, all three parts are joined, e.g.
                    // "P/C/D".
                    if (TextUtils.isEmpty(address.districtName)) {
                        if (!TextUtils.isEmpty(address.provinceName) && !TextUtils.isEmpty(address.cityName)) {
                            cityTextView.setText(address.provinceName + "/"
                                    + address.cityName);
                        }
                    } else {
                        cityTextView.setText(address.provinceName + "/"
                                + address.cityName + "/"
                                + address.districtName);
                    }
                    if (!TextUtils.isEmpty(address.detail)) {
                        streetEt.setText(address.detail);
                    }
                    if (!TextUtils.isEmpty(address.zipcode)) {
                        zipcodeEt.setText(address.zipcode);
                    }
                }
                // Setting text on the fields here happens before the text watcher is added, so the
                // button state has to be refreshed by hand.
                refreshBtnState();
            }
        }
        // 设置输入提示文字大小
        cphoneEt.setHint(TextUtil.toSize(cphoneEt.getHint().toString(), 18));
        // Runs for every type and also sets the phone length filter for the current country; the
        // watcher is attached only afterwards.
        refreshBtnState();
        cnameEt.addTextChangedListener(this);
        cphoneEt.addTextChangedListener(this);
        streetEt.addTextChangedListener(this);
        // The city row is not an EditText and has no watcher; its changes reach the button only
        // through refreshBtnState in onActivityResult.
        selcityLay.setOnClickListener(new QOnClickListener(this));
        sureBtn.setOnClickListener(new QOnClickListener(this));
        itemCountry.setOnClickListener(new QOnClickListener(this));
        openSoftinput(cnameEt);
    }

    @Override
    public void onClick(View v) {
        // The enabled button already guarantees basic completeness; these checks add the name
        // rules, street length and zipcode length and stop at the first failure with a tip.
        if (v.equals(sureBtn)) {
            final String cname = cnameEt.getText().toString().trim();
            final String cphone = cphoneEt.getText().toString().trim();
            // Each nonzero code from checkContactName maps to its own tip and aborts the submit;
            // any other value lets it continue.
            int result = UCBusinessUtils.checkContactName(cname);
            if (result == 1) {
                showErrorTip(cnameEt, "请输入联系人姓名");
                return;
            } else if (result == 2) {
                showErrorTip(cnameEt, "联系人姓名不能以\"/\"开头或结尾");
                return;
            } else if (result == 3) {
                showErrorTip(cnameEt, "联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符，请您确认再输入一次");
                return;
            } else if (result == 4) {
                showErrorTip(cnameEt, "联系人姓名过短，请输入正确姓名");
                return;
            }
            // Full-width slashes are normalized to ASCII "/" before sending. The name checks above
            // ran on the unnormalized text.
            final String contactName = cname.replaceAll("／", "/");
            UCAddContactParam param = new UCAddContactParam();
            param.type = type;
            param.cname = contactName;
            param.prenum = country.prenum;
            param.cphone = cphone;
            param.userName = UCUtils.getInstance().getUsername();
            param.uuid = UCUtils.getInstance().getUuid();
            // For type 1 the city must be chosen and the street must have at least 4 characters. A
            // zipcode is optional, but a non-empty one must be at least 6 characters long, so
            // "1234" is rejected and "" is accepted.
            if (type == 1) {
                if (TextUtils.isEmpty(cityTextView.getText().toString())) {
                    qShowAlertMessage(R.string.atom_pub_notice, getString(R.string.atom_pub_groupbuy_order_add_address));
                    return;
                } else {
                    if (TextUtils.isEmpty(streetEt.getText().toString().trim())) {
                        showErrorTip(streetEt,
                                R.string.atom_pub_groupbuy_order_add_address);
                        return;
                    } else if (streetEt.getText().toString().length() < 4) {
                        showErrorTip(streetEt,
                                R.string.atom_pub_groupbuy_order_add_address_len);
                        return;
                    }
                    if (!TextUtils.isEmpty(zipcodeEt.getText().toString().trim())
                            && zipcodeEt.getText().toString().trim().length() < 6) {
                        showErrorTip(zipcodeEt,
                                R.string.atom_pub_groupbuy_order_add_zipcode);
                        return;
                    }
                }
            } else {
                // For type 0 the street is checked only once a city has been chosen; with no city,
                // the empty street is sent as is.
                if (!TextUtils.isEmpty(cityTextView.getText().toString())) {
                    if (TextUtils.isEmpty(streetEt.getText().toString().trim())) {
                        showErrorTip(streetEt,
                                R.string.atom_pub_groupbuy_order_add_address);
                        return;
                    } else if (streetEt.getText().toString().length() < 4) {
                        showErrorTip(streetEt,
                                R.string.atom_pub_groupbuy_order_add_address_len);
                        return;
                    }
                }
            }
            if (address == null) {
                address = new UCAddContactParam.Address();
            }
            address.zipcode = zipcodeEt.getText().toString().trim();
            address.detail = streetEt.getText().toString().trim();

            // The param always carries exactly one address, even for type 0 with no city, where it
            // holds only the zipcode and street text.
            param.addresses = new ArrayList<UCAddContactParam.Address>();
            param.addresses.add(address);
            param.isNeedInterPhone = true;

            // Type 0 always goes to the server. Type 1 is sent only for a validated user;
            // otherwise the filled-in contact is returned locally without a request.
            if (UCUtils.getInstance().userValidate() || type == 0) {
                Request.startRequest(taskCallback, param,
                        UCServiceMap.UC_ADD_CONTACT,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            } else {
                // 未登录时直接返回填写的联系人
                Bundle bundle = new Bundle();
                ContactListResult.Contact contact = new ContactListResult.Contact();
                contact.name = contactName;
                contact.tel = cphone;
                contact.prenum = country.prenum;
                contact.addresses = param.addresses;
                // Result keys and JSON encoding match the type 1 success path in
                // onMsgSearchComplete, so the caller reads one shape either way; the country is
                // added here as well.
                bundle.putString("Contact", SenderUtils.toJsonString(contact));
                bundle.putString(CountryPreNum.TAG, SenderUtils.toJsonString(country));
                qBackForResult(RESULT_OK, bundle);
            }
        } else if (v.equals(selcityLay)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInterF", isInterF);
            qStartActivityForResult(SelProvinceActivity.class, bundle,
                    REQUESTPROVINCE);
        } else if (v.equals(itemCountry)) {
            CountryPreNumSelectActivity.startActivity(this, country, REQUEST_CODE_FOR_COUNTRY_PRE);
        }
        // The superclass still sees every click, including the ones handled above.
        super.onClick(v);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written into myBundle rather than outState; onCreate reads type and country back from
        // myBundle, so this state survives recreation only through the superclass.
        myBundle.putInt("type", type);
        myBundle.putSerializable(CountryPreNum.TAG, country);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled picker or missing data leaves address and country untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUESTPROVINCE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Replaces the current address wholesale, so a prefilled zipcode or detail
                        // object is dropped; onClick refills those two fields from the form
                        // anyway.
                        address = (UCAddContactParam.Address) bundle
                                .getSerializable("qAddress");
                        if (address != null) {
                            if (TextUtils.isEmpty(address.districtName)) {
                                cityTextView.setText(address.provinceName + "/"
                                        + address.cityName);
                            } else {
                                cityTextView.setText(address.provinceName + "/"
                                        + address.cityName + "/"
                                        + address.districtName);
                            }
                            refreshBtnState();
                        }
                    }
                    break;
                case REQUEST_CODE_FOR_COUNTRY_PRE:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        String json = bundle.getString(CountryPreNum.TAG);
                        // A JSON value that parses to null leaves the label unchanged, but country
                        // then becomes null, and refreshBtnState reads country.prenum right after.
                        country = JSON.parseObject(json, CountryPreNum.class);
                        if (country != null) {
                            itemCountry.setText(TextUtils.isEmpty(country.prenum) ? "" : "+" + country.prenum);
                        }
                        // A country change alters both the phone length limit and the validity
                        // rule, so the button state is recomputed even when the text did not
                        // change.
                        refreshBtnState();
                    }
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    /**
     * Shared by the name, phone and street fields and invoked on each edit. It recomputes the
     * button state from all fields, not just the one that changed, with the same rule as
     * refreshBtnState but without touching the length filter.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        String cname = cnameEt.getText().toString().trim();
        String cphone = cphoneEt.getText().toString().trim();
        String city = cityTextView.getText().toString().trim();
        String street = streetEt.getText().toString().trim();

        int phoneLen = cphone.length();
        // PRE_NUM_ZH requires exactly 11 digits; any other prefix accepts 6 to 15. For example, 10
        // digits are invalid for PRE_NUM_ZH but valid elsewhere.
        boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);
        //验证手机号码
        boolean isPhoneValid = (isZh && phoneLen == 11) || (!isZh && phoneLen >= 6 && phoneLen <= 15);
        if (type == 1) {
            sureBtn.setEnabled(!(TextUtils.isEmpty(cname) ||
                    TextUtils.isEmpty(cphone) ||
                    TextUtils.isEmpty(city) ||
                    TextUtils.isEmpty(street) ||
                    !isPhoneValid));
        } else {
            // The middle clause reduces to "city chosen and street empty". City "A/B" with an
            // empty street disables the button, while an empty city with an empty street leaves it
            // enabled.
            sureBtn.setEnabled(!(TextUtils.isEmpty(cname) ||
                    TextUtils.isEmpty(cphone) ||
                    ((TextUtils.isEmpty(city) || TextUtils.isEmpty(street)) && !TextUtils.isEmpty(city)) ||
                    !isPhoneValid));
        }
    }

    /**
     * Used after code sets a field or the country changes, where no watcher fires. It recomputes
     * the enabled state and also sets the phone length limit.
     */
    private void refreshBtnState() {
        String cname = cnameEt.getText().toString().trim();
        String cphone = cphoneEt.getText().toString().trim();
        String city = cityTextView.getText().toString().trim();
        String street = streetEt.getText().toString().trim();

        int phoneLen = cphone.length();
        boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);

        //限制手机号码
        if (isZh && phoneLen <= 11) {
            setPhoneMaxLength(11);
        } else {
            setPhoneMaxLength(15);
        }
        //验证手机号码
        boolean isPhoneValid = (isZh && phoneLen == 11) || (!isZh && phoneLen >= 6 && phoneLen <= 15);

        if (type == 1) {
            sureBtn.setEnabled(!(TextUtils.isEmpty(cname) ||
                    TextUtils.isEmpty(cphone) ||
                    TextUtils.isEmpty(city) ||
                    TextUtils.isEmpty(street) ||
                    !isPhoneValid));
        } else {
            sureBtn.setEnabled(!(TextUtils.isEmpty(cname) ||
                    TextUtils.isEmpty(cphone) ||
                    ((TextUtils.isEmpty(city) || TextUtils.isEmpty(street)) && !TextUtils.isEmpty(city)) ||
                    !isPhoneValid));
        }
    }

    /**
     * Non-add-contact replies are handled only by the superclass.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (UCServiceMap.UC_ADD_CONTACT.equals(param.key)) {
            contactListResult = (ContactListResult) param.result;
            if (contactListResult != null) {
                // Code 0 is success. Type 0 returns the whole response, while type 1 rebuilds a
                // Contact from the request param, so the caller gets what was submitted rather
                // than what the server echoed.
                if (contactListResult.bstatus.code == 0) {
                    Bundle bundle = new Bundle();
                    if (type == 0) {
                        bundle.putString("ContactListResult",
                                SenderUtils.toJsonString(contactListResult));
                        qBackForResult(RESULT_OK, bundle);
                    } else if (type == 1) {
                        UCAddContactParam requestParam = (UCAddContactParam) param.param;
                        //用请求参数组装返回的联系人
                        ContactListResult.Contact contact = new ContactListResult.Contact();
                        contact.name = requestParam.cname;
                        contact.tel = requestParam.cphone;
                        contact.email = requestParam.cemail;
                        contact.addresses = requestParam.addresses;
                        contact.prenum = requestParam.prenum;
                        bundle.putString("Contact",
                                SenderUtils.toJsonString(contact));
                        qBackForResult(RESULT_OK, bundle);
                    }
                } else if (contactListResult.bstatus.code == 12014) {
                    new UCFastLoginHelper.UCFastLoginHelperBuilder(this, 4, false).build().startActivity();
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice,
                            contactListResult.bstatus.des);
                }
            } else {
                qShowAlertMessage(R.string.atom_pub_notice,
                        getString(R.string.atom_pub_net_network_error));
            }
        }
    }

    /**
     * Keeps one length limit on the phone field. The first LengthFilter found is replaced in place
     * and the rest of the array is kept; if none exists, one is appended. Repeated calls never
     * stack filters.
     */
    private void setPhoneMaxLength(int maxLen) {
        InputFilter[] filters = cphoneEt.getFilters();
        boolean isFind = false;
        //先查找已存在的 InputFilter.LengthFilter
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLen);
                isFind = true;
                break;
            }
        }
        if (isFind) {
            cphoneEt.setFilters(filters);
        } else {
            //没有 LengthFilter 时追加一个
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new InputFilter.LengthFilter(maxLen);
            cphoneEt.setFilters(newFilters);
        }
    }

    /**
     * Writes the args under the same keys onCreate reads. Null args produce an empty bundle,
     * giving type 0, a hidden country row and the default country.
     */
    public static void startActivityForResult(Activity act, UCAddContactArgs args, int requestCode) {
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putInt(UCAddContactArgs.TYPE, args.type);
            bundle.putBoolean(UCAddContactArgs.InterF, args.isInterF);
            bundle.putBoolean(UCAddContactArgs.IsNeedSelectCountry, args.isNeedSelectCountry);
            if (args.contact != null) {
                // Stored under "Contact", the key onCreate reads when type is 1.
                bundle.putSerializable(UCAddContactArgs.TAG_Contact, args.contact);
            }
            if (args.countryPreNum != null) {
                bundle.putSerializable(UCAddContactArgs.TAG_CountryPreNum, args.countryPreNum);
            }
        }
        Intent intent = new Intent(act, UCAddContactActivity.class);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Caller-side options for opening the activity. Only the public key constants are visible to
     * callers; the private tags are used solely by startActivityForResult.
     */
    public static class UCAddContactArgs implements Serializable {
        public static final String TYPE = "type";
        public static final String InterF = "isInterF";
        public static final String IsNeedSelectCountry = "isNeedSelectCountry";
        private static final String TAG_Contact = "Contact";
        private static final String TAG_CountryPreNum = CountryPreNum.TAG;

        /**
         * Same meaning as the activity's type: 1 makes city and street required and allows
         * prefilling from contact.
         */
        public int type = 0;
        public boolean isInterF = false;
        public boolean isNeedSelectCountry = false;
        public ContactListResult.Contact contact;
        /**
         * Optional initial country; when null the activity uses CountryPreNum.getDefault().
         */
        public CountryPreNum countryPreNum;
    }
}
