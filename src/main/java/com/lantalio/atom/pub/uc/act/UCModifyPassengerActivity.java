/*
 * Lets the user edit one saved traveller passed in the launching Intent, then sends the changes to
 * the modify-passenger service. onCreate fills the form from the Passenger and its first Cert,
 * uses the certificate type code to choose which sections are shown (gender, birthday, English
 * name, document details), and sets the input rules for the certificate number. onClick opens the
 * choice dialogs, date pickers and country screens that change the selections; the country screens
 * answer in onActivityResult. Saving validates the form, builds a ModifyPassengerParam and starts
 * a blocking request. Its reply in onMsgSearchComplete either returns the updated list to the
 * caller, starts login again, or shows the server message. The index fields, country, issuanceAt,
 * cardValidityDateStr and currentCardId carry the state between these steps.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.utils.DatePickerUtils;
import com.lantalio.atom.pub.common.utils.UCBusinessUtils;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.bean.Cert;
import com.lantalio.atom.pub.uc.model.bean.Passenger;
import com.lantalio.atom.pub.uc.model.req.ModifyPassengerParam;
import com.lantalio.atom.pub.uc.model.res.AddOrModifyPassengerResult;
import com.lantalio.atom.pub.uc.model.res.CountryResult;
import com.lantalio.atom.pub.uc.utils.UCFastLoginHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 联系人修改
 */
public class UCModifyPassengerActivity extends CommonFlipActivity {

    /**
     * Request code given to the fast-login flow when the server reports status 600;
     * onActivityResult has no case for it, so the login result is not handled in this class.
     */
    private static final int REQUEST_CODE_FOR_LOGIN_LOSE_EFFICACY = 0;
    /**
     * Used both as select_type and as request code when picking the nationality; the chosen
     * country comes back in the "country_tag" extra.
     */
    private static final int SELECT_COUNTRY_FOR_PASSENGER = 101;
    /**
     * Used both as select_type and as request code when picking the place of issue; the chosen
     * country comes back in the "country_issuance" extra.
     */
    private static final int SELECT_ISSUANCE_COUNTRY_FOR_PASSENGER = 102;

    @From(R.id.atom_pub_et_passenger_name)
    private EditText passengernameEt;

    @From(R.id.atom_pub_et_credentials_num)
    private EditText etCredentialsNum;

    @From(R.id.atom_pub_ll_credentials_type)
    private LinearLayout credentialstypeLayout;

    /**
     * Reply of the last modify request, set in onMsgSearchComplete.
     */
    private AddOrModifyPassengerResult modifyPassengerResult;

    @From(R.id.atom_pub_tv_credentials_type)
    private TextView credentialstypeTv;

    @From(R.id.atom_pub_tv_credentials_issue_at)
    private TextView tvCredentialsIssueAt;
    @From(R.id.atom_pub_tv_nationality)
    private TextView tvNationality;

    @From(R.id.atom_pub_tv_usage_tip)
    private TextView tvUsageTip;



    @From(R.id.atom_pub_ll_passenger_type)
    private LinearLayout passengertypeLayout;

    @From(R.id.atom_pub_tv_passenger_type)
    private TextView passengertypeTv;

    // 性别选择
    @From(R.id.atom_pub_ll_sex_view)
    private LinearLayout genderView;

    @From(R.id.atom_pub_tv_sex)
    private TextView genderTv;

    @From(R.id.atom_pub_ll_sex)
    private LinearLayout genderLayout;

    // 生日选择
    @From(R.id.atom_pub_ll_birthday_view)
    private LinearLayout birthdayView;

    @From(R.id.atom_pub_tv_birthday)
    private TextView birthdayTv;

    @From(R.id.atom_pub_ll_birthday)
    private LinearLayout birthdayLay;

    // 姓名(英文)
    @From(R.id.atom_pub_ll_passenger_englishname)
    private LinearLayout passengerEnglishNameLayout; // 姓名(英文)布局

    @From(R.id.atom_pub_et_passenger_englishname)
    private EditText passengerEnglisthNameEt; // 姓名(英文)

    @From(R.id.atom_pub_ll_passenger_lastname)
    private LinearLayout passengerLastNameLayout; // 姓(英文)布局

    @From(R.id.atom_pub_et_passenger_lastname)
    private EditText passengerLastNameEt; // 姓(英文)


    @From(R.id.atom_pub_ll_card_info_view)
    private LinearLayout cardInfoView; // 证件信息布局
    /**
     * Clicking this label opens the validity date picker, and the picker writes its result back
     * into it as yyyy-MM-dd.
     */
    @From(R.id.atom_pub_tv_credentials_validity)
    private TextView tvCredentialsValidate;
    @From(R.id.atom_pub_ll_nationality_view)
    private LinearLayout nationalityView; // 国籍布局



    /**
     * Index into ptypeArray: 0 is treated as adult and 1 as child by the birthday picker and the
     * save checks. It is also sent unchanged as param.ptype.
     */
    private int selPassengerType = 0;
    /**
     * Index shared by cardtypeArray and cardtypetypeArray. Index 0 is the NI type, which gets the
     * 18-character ID filter and the extra ID checks on save.
     */
    private int selCardType = 0;
    /**
     * Index into genderArray. Server gender "1" maps to 0 and "2" maps to 1, so saving sends
     * selGender + 1; for example, index 1 is sent as "2".
     */
    private int selGender = 0;


    private String[] ptypeArray;
    /**
     * Display names of the certificate types. onCreate hard-codes the indices NI 0, PP 1, TB 2, GA
     * 3, HX 4, HY 5, TW 6 and ID 7, so this resource order and cardtypetypeArray must follow the
     * same order.
     */
    private String[] cardtypeArray;
    /**
     * Type codes in the same order as cardtypeArray; the type dialog turns the chosen index into
     * passenger.cardType through this array.
     */
    private String[] cardtypetypeArray;

    @From(R.id.atom_pub_btn_add_passenger)
    private Button saveBtn;

    private String[] genderArray;

    /**
     * Traveller being edited, taken from the "Passengers" extra. Its cardType is overwritten with
     * the selected code and later sent as pCardType.
     */
    private Passenger passenger;

    /**
     * certId of the stored certificate that matches the selected type, or empty when the traveller
     * has none of that type; sent as pCertID.
     */
    private String currentCardId = "";
    /**
     * Validity date from the stored cert or from the picker (yyyy-MM-dd). A null value leaves
     * invalidday out of the request.
     */
    private String cardValidityDateStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_add_or_modify_passenger);
        // Title bar with no extra buttons.
        setTitleBar("编辑常用旅客", true, new TitleBarItem[]{

        });
        // Fills the @From view fields; it runs after setContentView, and every use of those fields
        // in this class comes after it.
        Injector.inject(this);
        // The string arrays are loaded before any index reads them. The type label defaults to
        // index 0, so a traveller with no certificates shows the first type.
        setCardtypeArray();
        setPtypeArray();
        setCardtypetypeArray();
        setGenderArray();
        credentialstypeTv.setText(cardtypeArray[0]);
        birthdayLay.setClickable(true);

        // A missing "Passengers" value closes the screen without setting up any listeners.
        passenger = (Passenger) getIntent().getExtras().getSerializable("Passengers");
        if (passenger == null) {
            finish();
        } else {


            // Gender codes other than "1" and "2" leave the label untouched and selGender at its
            // default of 0.
            if (passenger.gender.equals("1")) {
                genderTv.setText(genderArray[0]);
                selGender = 0;
            } else if (passenger.gender.equals("2")) {
                genderTv.setText(genderArray[1]);
                selGender = 1;
            }

            passengernameEt.setText(passenger.name);
            // isChild selects index 1 (child); otherwise index 0 (adult).
            if (passenger.isChild) {
                passengertypeTv.setText(ptypeArray[1]);
                selPassengerType = 1;
            } else {
                passengertypeTv.setText(ptypeArray[0]);
                selPassengerType = 0;
            }


            // Only the first certificate fills the form. The traveller's other certificates are
            // reached through getCertByType when the user switches type.
            if (passenger.certs != null && passenger.certs.size() > 0) {
                Cert cert = passenger.certs.get(0);
                currentCardId = cert.certId;
                // Records the type code so that the save step and later type switches start from
                // the shown certificate.
                passenger.cardType = cert.type;

                // Each branch sets the index that matches the code's position in the type arrays.
                // An unlisted code leaves selCardType at 0 while cardType keeps that code.
                if (cert.type.equals("NI")) {
                    selCardType = 0;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    // NI birthday and sex cannot edit
                    genderView.setVisibility(View.GONE);
                    birthdayView.setVisibility(View.GONE);
                } else if (cert.type.equals("PP")) {
                    selCardType = 1;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);

                    // Only PP fills the English name fields; for the other types they are not
                    // touched here.
                    checkEnglishName();

                    // Shows validity, place of issue and nationality for this certificate, and
                    // also loads them into the state fields that saving sends.
                    checkCrediatialInfo(cert);

                } else if (cert.type.equals("TB")) {
                    selCardType = 2;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);

                    // show crediatial details if neccessory
                    checkCrediatialInfo(cert);
                } else if (cert.type.equals("GA")) {
                    selCardType = 3;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);

                    // show crediatial details if neccessory
                    checkCrediatialInfo(cert);
                } else if (cert.type.equals("ID")) {
                    // ID shows gender and birthday but not the document-details block, the same
                    // way the type dialog handles ID.
                    selCardType = 7;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);
                } else if (cert.type.equals("HX")) {
                    selCardType = 4;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);

                    // show crediatial details if neccessory
                    checkCrediatialInfo(cert);
                } else if (cert.type.equals("HY")) {
                    selCardType = 5;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);

                    // show crediatial details if neccessory
                    checkCrediatialInfo(cert);
                } else if (cert.type.equals("TW")) {
                    selCardType = 6;
                    credentialstypeTv.setText(cardtypeArray[selCardType]);
                    birthdayView.setVisibility(View.VISIBLE);
                    birthdayTv.setText(passenger.birthday);
                    genderView.setVisibility(View.VISIBLE);

                    // show crediatial details if neccessory
                    checkCrediatialInfo(cert);
                }
                if (genderView.getVisibility() == View.VISIBLE) {
                    if (passenger.gender.equals("1")) {
                        genderTv.setText(genderArray[0]);
                    } else if (passenger.gender.equals("1")) {
                        genderTv.setText(genderArray[1]);
                    }
                }
                // The number field stays empty when the traveller has no certificates.
                etCredentialsNum.setText(cert.number);
            }

            // Must run after selCardType is final so the filters match the type: 18 ID characters
            // for index 0, otherwise up to 26 letters and digits.
            setInputFilterForCertNum();

            // Each clickable view gets a QOnClickListener built on this activity; onClick below
            // picks the action by comparing the clicked view.
            passengertypeLayout.setOnClickListener(new QOnClickListener(this));
            credentialstypeLayout.setOnClickListener(new QOnClickListener(this));
            tvCredentialsValidate.setOnClickListener(new QOnClickListener(this));
            tvCredentialsIssueAt.setOnClickListener(new QOnClickListener(this));
            tvNationality.setOnClickListener(new QOnClickListener(this));
            saveBtn.setOnClickListener(new QOnClickListener(this));

            birthdayLay.setOnClickListener(new QOnClickListener(this));
            genderLayout.setOnClickListener(new QOnClickListener(this));

            // Upper-cases the English given name when focus leaves the field, so the shown text
            // matches the upper-cased value that saving builds.
            passengerEnglisthNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        String str = passengerEnglisthNameEt.getText().toString();
                        if (str != null && !str.equals("")) {
                            str = str.toUpperCase();
                        }
                        passengerEnglisthNameEt.setText(str);
                    }
                }
            });

            // Same upper-casing when the action value equals KeyEvent.KEYCODE_ENTER with a
            // key-down event; returning false keeps the normal handling of the action.
            passengerEnglisthNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String str = passengerEnglisthNameEt.getText().toString();
                        if (str != null && !str.equals("")) {
                            str = str.toUpperCase();
                        }
                        passengerEnglisthNameEt.setText(str);
                    }
                    return false;
                }
            });
            // Surname field gets the same upper-casing on focus loss and on the editor action.
            passengerLastNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        String str = passengerLastNameEt.getText().toString();
                        if (str != null && !str.equals("")) {
                            str = str.toUpperCase();
                        }
                        passengerLastNameEt.setText(str);
                    }
                }
            });

            passengerLastNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String str = passengerLastNameEt.getText().toString();
                        if (str != null && !str.equals("")) {
                            str = str.toUpperCase();
                        }
                        passengerLastNameEt.setText(str);
                    }
                    return false;
                }
            });

            // Fixed usage-scope tip.
            tvUsageTip.setText("常用旅客使用范围：机票、酒店、火车票、度假");
        }


    }

    /**
     * 设置英文姓名
     */
    private void checkEnglishName() {
        // The stored value has the form "SURNAME/GIVEN". A null or empty value leaves both English
        // name layouts as they already are.
        if (passenger.englishName != null && !passenger.englishName.equals("")) {
            // "AAA/BBB" gives surname AAA and given name BBB, and "AAA" fills only the surname. A
            // value made only of slashes, such as "/", splits into an empty array because
            // String.split drops trailing empty strings, so the layouts are hidden.
            final String[] nameArray = passenger.englishName.split("/");
            if (nameArray != null && nameArray.length > 0) {
                passengerEnglishNameLayout.setVisibility(View.VISIBLE);
                passengerLastNameLayout.setVisibility(View.VISIBLE);


                passengerLastNameEt.setText(nameArray[0]);
                if (nameArray.length > 1) {
                    passengerEnglisthNameEt.setText(nameArray[1]);
                }

            } else {
                passengerEnglishNameLayout.setVisibility(View.GONE);
                passengerLastNameLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 检测和显示证件信息
     *
     * @param cert
     */
    private void checkCrediatialInfo(Cert cert) {
        // A null cert happens when the chosen type has no stored certificate. Only the nationality
        // is then known, so validity and place of issue are cleared, and the block shows only if a
        // nationality name exists.
        if (cert == null) {
            if (!TextUtils.isEmpty(passenger.nationalityName)) {
                cardInfoView.setVisibility(View.VISIBLE);
                nationalityView.setVisibility(View.VISIBLE);

                tvCredentialsValidate.setText("");
                tvCredentialsIssueAt.setText("");
                tvNationality.setText(passenger.nationalityName);

                cardValidityDateStr = null;
                issuanceAt = null;
                // Rebuilt from the traveller so that a save sends the stored nationality name even
                // if the user never opens the country screen.
                country = new CountryResult.Countries();
                country.country2code = passenger.nationality2Code;
                country.nameZh = passenger.nationalityName;
            } else {
                cardInfoView.setVisibility(View.GONE);
                nationalityView.setVisibility(View.GONE);

                cardValidityDateStr = null;
                country = null;
                issuanceAt = null;
            }
        } else {
            // The block is hidden only when all three values are empty; any single value shows the
            // whole block, with the missing ones blank.
            if (TextUtils.isEmpty(passenger.nationalityName) && TextUtils.isEmpty(cert.invalidday) && TextUtils.isEmpty(cert.cardlssuePlaceName)) {
                cardInfoView.setVisibility(View.GONE);
                nationalityView.setVisibility(View.GONE);

                cardValidityDateStr = null;
                country = null;
                issuanceAt = null;
            } else {
                cardInfoView.setVisibility(View.VISIBLE);
                nationalityView.setVisibility(View.VISIBLE);

                tvCredentialsValidate.setText((cert.invalidday != null) ? cert.invalidday : "");
                tvCredentialsIssueAt.setText((cert.cardlssuePlaceName != null) ? cert.cardlssuePlaceName : "");
                tvNationality.setText((passenger.nationalityName != null) ? passenger.nationalityName : "");

                // State fields mirror what is displayed, so saving without touching the pickers
                // sends the stored values back.
                cardValidityDateStr = cert.invalidday;
                issuanceAt = new CountryResult.Countries();
                issuanceAt.nameZh = cert.cardlssuePlaceName;
                issuanceAt.country2code = cert.cardlssuePlace2Code;

                country = new CountryResult.Countries();
                country.nameZh = passenger.nationalityName;
                country.country2code = passenger.nationality2Code;
            }
        }

    }


    /**
     * 设置证件号编辑框的长度过滤器和字符过滤器
     */
    private void setInputFilterForCertNum() {
        // setFilters replaces any earlier filters, which is why this runs again after every type
        // change.
        if (selCardType == 0) { // 如果证件类型
            // 为身份证的时候
            // 身份证只允许输入数字和x,且长度限制18位
            KeyListener keyListener = DigitsKeyListener.getInstance("0123456789xX");
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(18);
            // DigitsKeyListener extends NumberKeyListener, which implements InputFilter, so the
            // cast works and drops typed characters outside the allowed set.
            etCredentialsNum.setFilters(new InputFilter[]{(InputFilter) keyListener, lengthFilter});
        } else {
            // 其他证件只允许输入字母和数字,且长度限制26位
            KeyListener keyListener = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(26);
            etCredentialsNum.setFilters(new InputFilter[]{(InputFilter) keyListener, lengthFilter});
        }
    }

    @Override
    public void onClick(final View v) {
        // A null view does nothing, not even the super.onClick call at the end.
        if (v != null) {
            if (v.equals(passengertypeLayout)) {// 选择乘客类型
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.atom_pub_uc_sel_ticket_person_type));
                // The current index is preselected. Choosing only changes the type index and its
                // label; the birthday limits depend on this index, and a stored birthday is
                // checked against it only on save.
                builder.setSingleChoiceItems(getPtypeArray(), selPassengerType, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        passengertypeTv.setText(getPtypeArray()[which]);
                        selPassengerType = which;
                        dialog.dismiss();
                    }
                }).show();

            } else if (v.equals(credentialstypeLayout)) {// 选择证件类型
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.atom_pub_uc_sel_card_type);
                // Changing the type updates passenger.cardType, section visibility, the document
                // state, the number, currentCardId and the input filters together.
                builder.setSingleChoiceItems(getCardtypeArray(), selCardType, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        credentialstypeTv.setText(getCardtypeArray()[which]);
                        selCardType = which;
                        // Turns the chosen index into a type code through the parallel code array.
                        passenger.cardType = cardtypetypeArray[which];
                        // For non-NI types the stored birthday is shown again if present;
                        // otherwise the label keeps whatever text it already had.
                        if (passenger.cardType.equals("NI")) {
                            birthdayView.setVisibility(View.GONE);
                            genderView.setVisibility(View.GONE);
                        } else {
                            genderView.setVisibility(View.VISIBLE);
                            birthdayView.setVisibility(View.VISIBLE);
                            if (passenger.birthday != null && !"".equals(passenger.birthday)) {
                                birthdayTv.setText(passenger.birthday);
                            }
                        }

                        // 根据不同的证件类型刷新界面

                        if (passenger.cardType.equals("NI") || passenger.cardType.equals("ID")) {
                            // NI and ID hide the document block and clear its state, so nothing
                            // from the previous type is sent.
                            cardInfoView.setVisibility(View.GONE);
                            nationalityView.setVisibility(View.GONE);

                            cardValidityDateStr = null;
                            issuanceAt = null;
                            country = null;
                        } else {
                            // The lookup may return null when the traveller has no certificate of
                            // this type; checkCrediatialInfo then falls back to nationality only.
                            Cert cert = passenger.getCertByType(passenger.cardType);
                            checkCrediatialInfo(cert);
                        }

                        // English names apply only to PP. Hiding the layouts also switches off the
                        // English name checks on save, because those run only while the surname
                        // layout is visible.
                        if (passenger.cardType.equals("PP")) {
                            checkEnglishName();
                        } else {
                            passengerEnglishNameLayout.setVisibility(View.GONE);
                            passengerLastNameLayout.setVisibility(View.GONE);
                        }


                        // 显示对应的证件号码
                        String certNo = passenger.getCertNumberByType(passenger.cardType);
                        // The number and certId come from the stored certificate of the new type;
                        // with no such certificate, currentCardId becomes empty.
                        etCredentialsNum.setText(certNo);
                        Cert cert = passenger.getCertByType(passenger.cardType);
                        if (cert != null) {
                            currentCardId = cert.certId;
                        } else {
                            currentCardId = "";
                        }

                        setInputFilterForCertNum();

                        dialog.dismiss();
                    }
                }).show();
            } else if (v.equals(saveBtn)) {
                // Checks run in this order: name, English names, ID number, gender and birthday.
                // The first failure shows its tip and stops the save.
                ModifyPassengerParam param = new ModifyPassengerParam();

                String pname = passengernameEt.getText().toString().trim();
                // Each code from 1 to 11 stops the save with its own message at the name field;
                // any other value lets the save continue.
                int checkRes = UCBusinessUtils.checkPassengerName(pname);
                if (checkRes == 1) {
                    showErrorTip(passengernameEt, "请输入乘客姓名");
                    return;
                } else if (checkRes == 2) {
                    showErrorTip(passengernameEt, "乘客姓名过短，请输入正确的姓名");
                    return;
                } else if (checkRes == 3) {
                    showErrorTip(passengernameEt, "乘客姓名过长，请输入正确的姓名");
                    return;
                } else if (checkRes == 4) {
                    showErrorTip(passengernameEt, "姓名中不能含有除汉字，字母，“空格”和“/”以外的其它字符");
                    return;
                } else if (checkRes == 5) {
                    showErrorTip(passengernameEt, "乘客中文姓名中不能含有空格，请修改后再重新提交");
                    return;
                } else if (checkRes == 6) {
                    showErrorTip(passengernameEt, "乘客姓名不能以“/”开头或结尾");
                    return;
                } else if (checkRes == 7) {
                    showErrorTip(passengernameEt, "乘客中文姓名中不能含有“/”，请修改后再重新提交");
                    return;
                } else if (checkRes == 8) {
                    showErrorTip(passengernameEt, "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交");
                    return;
                } else if (checkRes == 9) {
                    showErrorTip(passengernameEt, "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改后再重新提交");
                    return;
                } else if (checkRes == 10) {
                    showErrorTip(passengernameEt, "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改后再重新提交");
                    return;
                } else if (checkRes == 11) {
                    showErrorTip(passengernameEt, "乘客姓名为“汉字+英文”格式时不能含有空格，请修改后再重新提交");
                    return;
                }
                // The full-width slash is replaced only after validation, so "AAA／BBB" is sent as
                // "AAA/BBB".
                final String keyChar = "／";// 全角

                pname = pname.replaceAll(keyChar, "/");

                // Checks the given name first, then the surname.
                if (passengerLastNameLayout.getVisibility() == View.VISIBLE) { // 英文姓名布局显示出来的话，才去检测校验，否则过滤
                    // 验证英文名和英文姓
                    checkRes = UCBusinessUtils.checkPassengerFirstName((passengerEnglisthNameEt.getText().toString()));
                    if (checkRes == 1) {
                        showErrorTip(passengerEnglisthNameEt, "乘客英文名字不能为空");
                        return;
                    } else if (checkRes == 2) {
                        showErrorTip(passengerEnglisthNameEt, "乘客英文名只能是英文字母");
                        return;
                    }
                    checkRes = UCBusinessUtils.checkPassengerLastName((passengerLastNameEt.getText().toString()));
                    if (checkRes == 1) {
                        showErrorTip(passengerLastNameEt, "乘客英文名字不能为空");
                        return;
                    } else if (checkRes == 2) {
                        showErrorTip(passengerLastNameEt, "乘客英文姓氏不能含有空格");
                        return;
                    } else if (checkRes == 3) {
                        showErrorTip(passengerLastNameEt, "乘客英文名只能是英文字母");
                        return;
                    }

                    // Built in the same "SURNAME/GIVEN" form that checkEnglishName splits; surname
                    // "aaa" and given name "bbb" are sent as "AAA/BBB".
                    param.englishName = passengerLastNameEt.getText().toString().toUpperCase() + "/" + passengerEnglisthNameEt.getText().toString().toUpperCase();
                }


                // 检测证件号是否合法
                final String pCardNum = etCredentialsNum.getText().toString().trim();
                // Only index 0 gets these checks. Other types are limited only by the input
                // filter.
                if (selCardType == 0) {
                    if (pCardNum.length() != 18) {
                        showErrorTip(etCredentialsNum, "身份证号长度有误，请重新输入后提交");
                        return;
                    }
                    // Requires 17 digits followed by a digit or x/X.
                    if (!pCardNum.matches("^[0-9]{17}[0-9xX]$")) {
                        showErrorTip(etCredentialsNum, "身份证号码中有不能识别的字符");
                        return;
                    }
                    if (!UCBusinessUtils.isIdCard(pCardNum)) {
                        showErrorTip(etCredentialsNum, "身份证信息错误");
                        return;
                    }
                }

                param.pname = pname;
                param.pCardNo = etCredentialsNum.getText().toString().trim();
                // Follows the type picked in the dialog or read from the first certificate in
                // onCreate.
                param.pCardType = passenger.cardType;


                // 出生年月日（NI类型不填，其他证件必填，格式：yyyy-mm-dd）
                // 如2012-01-01
                final String birth = birthdayTv.getText().toString();
                // The display text, for example the "年月日" form written by the picker, is converted
                // by DateTimeUtils into yyyy-MM-dd.
                String birthday_input = "";
                // An empty birthday is sent as an empty string.
                if (birth != null && !"".equals(birth)) {
                    birthday_input = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(birth),
                            "yyyy-MM-dd");
                }
                // 性别，NI不需要填写，其他证件必填。1男 2女
                if (!param.pCardType.equals("NI")) { // NI类型(即身份证)
                    // For non-NI types gender is always sent. Adults need any birthday; children
                    // need a birthday that checkPassengerTypeByBirthday classes as 2 against the
                    // current time.
                    if (selGender == 0 || selGender == 1) {
                        param.pgender = String.valueOf(selGender + 1);
                    } else {
                        showErrorTip(null, getString(R.string.atom_pub_pls_select_gender));
                        return;
                    }
                    if (selPassengerType == 0) {// 成人
                        if (birth == null || "".equals(birth)) {
                            showErrorTip(null, getString(R.string.atom_pub_pls_select_birthday));
                            return;
                        }
                    } else {// 儿童
                        if (birth == null || "".equals(birth)) {
                            showErrorTip(null, getString(R.string.atom_pub_pls_select_birthday));
                            return;
                        } else {

                            if (UCBusinessUtils.checkPassengerTypeByBirthday(birthday_input, Calendar.getInstance()) != 2) {
                                showErrorTip(null, getString(R.string.atom_pub_passenger_is_not_suit_child_birth));
                                return;
                            }

                        }
                    }
                } else {
                    // NI类型的儿童根据身份证号码中的生日校验
                    if (selPassengerType == 1) {
                        // For NI the birthday field is hidden, so a child's age is taken from the
                        // birthday inside the ID number. NI adults get no age check.
                        if (UCBusinessUtils.checkPassengerTypeByBirthday(
                                        UCBusinessUtils.getBirthdayFromIdCard(etCredentialsNum.getText().toString().trim()),
                                        Calendar.getInstance()) != 2) {
                            showErrorTip(null, getString(R.string.atom_pub_passenger_is_not_suit_child_birth));
                            return;
                        }
                    }
                }



                // Taken from birthdayTv for every type, including NI, where the hidden label may
                // still hold text from another type.
                param.birthday = birthday_input;
                param.ptype = String.valueOf(selPassengerType);
                param.pCertID = currentCardId;

                // Login name and uuid come from the UCUtils session.
                param.userName=UCUtils.getInstance().getUsername();
                param.uuid = UCUtils.getInstance().getUuid();

                // rid identifies the traveller record to modify.
                param.rid = passenger.id;

                // Optional document fields are set only when known; otherwise the param keeps its
                // own defaults.
                if (cardValidityDateStr != null) {
                    param.invalidday = cardValidityDateStr;
                }

                // Only the Chinese names of the place of issue and the nationality are sent; their
                // two-letter codes are not.
                if (issuanceAt != null && issuanceAt.nameZh != null) {
                    param.cardlssuePlaceName = issuanceAt.nameZh;
                }
                if(country != null) {
                    param.nationalityName = country.nameZh;
                }
                // The call is asynchronous with the BLOCK and CANCELABLE features; the reply
                // arrives in onMsgSearchComplete under UC_MODIFY_PASSENGER.
                Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_PASSENGER,
                        new RequestFeature[]{RequestFeature.BLOCK, RequestFeature.CANCELABLE});
            } else if (v.equals(birthdayLay)) {
                // 选择出生年月日(日期上没有时分信息)
                final Calendar today = DateTimeUtils.getCurrentDateTime();

                // 两个条件都用日历字段精准到天，日期选择组件只选择到天，没有时分信息
                Calendar maxDate = (Calendar) today.clone();
                // Clones keep today unchanged while each limit is shifted on its own.
                Calendar minDate = (Calendar) today.clone();
                Calendar showDate = (Calendar) today.clone();

                // Adults may be born no later than 12 years before today, with no earliest date.
                // Children must fall between 12 years before today plus one day and 2 years before
                // today, so a child born exactly 12 years ago is excluded.
                if (selPassengerType == 0) {
                    // 成人
                    maxDate.add(Calendar.YEAR, -12);
                    showDate.add(Calendar.YEAR, -12);
                    // A null minimum leaves the earliest selectable date open.
                    minDate = null;
                } else {
                    // 小孩
                    maxDate.add(Calendar.YEAR, -2);
                    minDate.add(Calendar.YEAR, -12);
                    minDate.add(Calendar.DAY_OF_MONTH, 1);
                    showDate.add(Calendar.YEAR, -2);
                }
                // A stored birthday opens the picker at that date; otherwise it opens at the
                // latest allowed date.
                String birthdayStr = birthdayTv.getText().toString().trim();

                DatePicker datePicker = null;
                if (!TextUtils.isEmpty(birthdayStr)) {
                    Calendar birthDay = DateTimeUtils.getCalendar(birthdayStr);

                    datePicker = DatePickerUtils.createDatePicker(this, minDate, maxDate,
                            birthDay, true);
                } else {
                    datePicker = DatePickerUtils.createDatePicker(this, minDate, maxDate,
                            showDate, true);
                }

                final DatePicker birthdayDatePicker = datePicker;

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setView(birthdayDatePicker);
                builder.setTitle("请选择出生日期");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // DatePicker months start at 0, hence the +1: picker month 0 is shown as
                        // 1月.
                        birthdayTv.setText(birthdayDatePicker.getYear() + "年"
                                + (birthdayDatePicker.getMonth() + 1) + "月"
                                + birthdayDatePicker.getDayOfMonth() + "日");
                    }
                });


                builder.create().show();

            } else if (v.equals(genderLayout)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("选择性别");
                // Selecting a gender only updates the label and selGender.
                builder.setSingleChoiceItems(genderArray, selGender, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genderTv.setText(genderArray[which]);
                        selGender = which;
                        dialog.dismiss();
                    }
                }).show();
            } else if (v.equals(tvNationality)) {
                // The chosen nationality arrives in onActivityResult.
                CountryActivity.CountryArgs args = new CountryActivity.CountryArgs();
                args.select_type = SELECT_COUNTRY_FOR_PASSENGER;
                CountryActivity.startActivityForResult(this, args, SELECT_COUNTRY_FOR_PASSENGER);

            } else if (v.equals(tvCredentialsValidate)) {
                // The validity date may be no earlier than today and has no latest date; the
                // picker opens at the shown date, or today when none is shown.
                final String originDateStr = tvCredentialsValidate.getText().toString();
                final Calendar today = DateTimeUtils.getCurrentDateTime();
                Calendar showDate = null;
                if (!TextUtils.isEmpty(originDateStr)) {
                    showDate = DateTimeUtils.getCalendar(originDateStr);
                } else {
                    showDate = (Calendar) today.clone();
                }
                final DatePicker datePicker = DatePickerUtils.createDatePicker(this, today, null, showDate, true);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setView(datePicker);
                builder.setTitle("请选择证件有效期");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Calendar.getInstance keeps the current time of day, but the yyyy-MM-dd
                        // format drops it. Picker and Calendar both count months from 0, so the
                        // month passes straight through.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(
                                datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        cardValidityDateStr = sdf.format(calendar.getTime());
                        tvCredentialsValidate.setText(cardValidityDateStr);
                    }
                });
                builder.create().show();
            } else if (v.equals(tvCredentialsIssueAt)) {
                // The chosen place of issue arrives in onActivityResult.
                CountryActivity.CountryArgs args = new CountryActivity.CountryArgs();
                args.select_type = SELECT_ISSUANCE_COUNTRY_FOR_PASSENGER;
                CountryActivity.startActivityForResult(this, args, SELECT_ISSUANCE_COUNTRY_FOR_PASSENGER);
            }
            // Runs after the branch above for every non-null view.
            super.onClick(v);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class handles the reply first; only the modify key is handled here.
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.UC_MODIFY_PASSENGER) {
            modifyPassengerResult = (AddOrModifyPassengerResult) param.result;
            if (modifyPassengerResult != null) {
                // Code 0 returns the server's list under "PassengerListData" with RESULT_OK
                // through qBackForResult.
                if (modifyPassengerResult.bstatus.code == 0) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PassengerListData", modifyPassengerResult.data);

                    qBackForResult(Activity.RESULT_OK, bundle);
                } else if (modifyPassengerResult.bstatus.code == 600) {
                    // 登录失效，清除cookie后重新登录
                    UCUtils.getInstance().removeCookie();
                    // Code 600 removes the cookie before starting the fast-login screen with
                    // request code 0.
                    new UCFastLoginHelper.UCFastLoginHelperBuilder(
                            this, REQUEST_CODE_FOR_LOGIN_LOSE_EFFICACY, true)
                            .setRequestCode(REQUEST_CODE_FOR_LOGIN_LOSE_EFFICACY)
                            .build().startActivity();
                } else {
                    // Any other code shows the server's des text in an alert.
                    qShowAlertMessage(R.string.atom_pub_notice,
                            modifyPassengerResult.bstatus.des);
                }
            }
        }
    }

    private boolean checkCardNo(String cardNo) {
        boolean flag = true;

        if (selCardType == 0) {
            flag = UCBusinessUtils.isIdCard(cardNo);
        } else {
            if (cardNo.length() < 1 || cardNo.length() > 18) {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Each setter loads one string array from resources; onCreate calls all four before any index
     * is read.
     */
    private void setPtypeArray() {
        ptypeArray = getApplicationContext().getResources().getStringArray(R.array.atom_pub_passenger_type);
    }

    private void setCardtypeArray() {
        cardtypeArray = getApplicationContext().getResources().getStringArray(R.array.atom_pub_uc_card_type);
    }

    private void setCardtypetypeArray() {
        cardtypetypeArray = getApplicationContext().getResources().getStringArray(R.array.atom_pub_card_type_type);
    }

    private void setGenderArray() {
        genderArray = getApplicationContext().getResources().getStringArray(R.array.atom_pub_gender_type);
    }


    private String[] getPtypeArray() {
        return ptypeArray;
    }

    private String[] getCardtypeArray() {
        return cardtypeArray;
    }


    /**
     * Place of issue and nationality. They are set by checkCrediatialInfo, the type dialog and
     * onActivityResult, and saving reads only their nameZh.
     */
    private CountryResult.Countries issuanceAt;
    private CountryResult.Countries country;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled country screen keeps the previous selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_COUNTRY_FOR_PASSENGER: {
                    // A missing extra sets country to null, so the next save leaves
                    // nationalityName out while the label keeps its old text.
                    country = (CountryResult.Countries) data.getSerializableExtra("country_tag");
                    if (country != null) {
                        tvNationality.setText(country.nameZh);
                    }
                }
                break;
                case SELECT_ISSUANCE_COUNTRY_FOR_PASSENGER: {
                    // A missing extra likewise sets issuanceAt to null, and cardlssuePlaceName is
                    // then left out of the next save.
                    issuanceAt = (CountryResult.Countries) data.getSerializableExtra("country_issuance");
                    if (issuanceAt != null) {
                        tvCredentialsIssueAt.setText(issuanceAt.nameZh);
                    }
                }
                break;
                default: {

                }
            }
        }
    }
}
