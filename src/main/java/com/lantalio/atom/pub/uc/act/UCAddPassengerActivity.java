/*
 * Collects a new frequent traveller's type, document type, name and document number, plus sex and
 * birthday when the document is not an ID card, checks them locally and posts them as an
 * add-passenger request. The indices selPassengerType, selCardType and selGender are the shared
 * state. Dialogs in onClick change them, onValueChanged works out which extra fields are required
 * and shown, and refreshBtnState enables submit only when every visible required field has text.
 * On submit the name, ID number and child age are checked in turn; the first failure shows a
 * message and stops, otherwise an AddPassengerParam is sent and onMsgSearchComplete handles the
 * reply.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
import com.lantalio.atom.pub.uc.model.bean.Passenger;
import com.lantalio.atom.pub.uc.model.req.AddPassengerParam;
import com.lantalio.atom.pub.uc.model.res.AddOrModifyPassengerResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * 
 * 新增乘机人 
 */
public class UCAddPassengerActivity extends CommonFlipActivity implements TextWatcher {

    @From(R.id.atom_pub_ll_passenger_type)
    private LinearLayout llPassengerType;
    @From(R.id.atom_pub_tv_passenger_type)
    private TextView tvPassengerType;
    @From(R.id.atom_pub_ll_credentials_type)
    private LinearLayout llCredentialsType;
    @From(R.id.atom_pub_tv_credentials_type)
    private TextView tvCredentialsType;
    @From(R.id.atom_pub_et_passenger_name)
    private EditText etPassengerName;
    @From(R.id.atom_pub_et_credentials_num)
    private EditText etCredentialsNum;
    @From(R.id.atom_pub_tv_sex)
    private TextView tvSex;
    @From(R.id.atom_pub_ll_birthday)
    private LinearLayout llBirthday;
    @From(R.id.atom_pub_tv_birthday)
    private TextView tvBirthday;
    @From(R.id.atom_pub_btn_add_passenger)
    private Button btnAddPassenger;
    @From(R.id.atom_pub_ll_birthday_view)
    private LinearLayout llBirthdayView;
    @From(R.id.atom_pub_ll_sex_view)
    private LinearLayout llSexView;
    @From(R.id.atom_pub_ll_sex)
    private LinearLayout llSex;

    /**
     * Index into passengerTypes, also sent as ptype; 1 is treated as a child by the birthday range
     * and age checks, and any other value as an adult.
     */
    private int selPassengerType = 0;
    /**
     * Index into cardTypes; 0 is the ID card, which limits the number to 18 digits or X and hides
     * sex and birthday, and getSelCardTypeDesc maps 0 to 7 to request codes.
     */
    private int selCardType = 0;
    /**
     * Unselected (-1) preselects the first item in the sex dialog and is sent as gender 0.
     */
    private int selGender = -1;// 0男，1女，-1未选
    /**
     * Only onValueChanged sets these two flags, and it sets both from selCardType together, so
     * they hold the same value; they decide which fields are required and which values go into the
     * request.
     */
    private boolean isNeedBirthday = false;
    private boolean isNeedSex = false;
    private String[] passengerTypes;// 乘机人类型
    private String[] cardTypes;// 证件联系人的证件类型
    private String[] sexTypes;// 性别类型
    /**
     * Holds the last server reply, read only for its status and data in onMsgSearchComplete.
     */
    private AddOrModifyPassengerResult addPassengerResult;
    private Passenger editPassenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_add_or_modify_passenger);
        setTitleBar("新增常用旅客", true);
        
        // Restores the selections written by onSaveInstanceState. getInt without a default returns
        // 0, so a missing key means adult and ID card, while gender falls back to unselected.
        if (myBundle != null) {
            selPassengerType = myBundle.getInt("selPassengerType");
            selCardType = myBundle.getInt("selCardType");
            selGender = myBundle.getInt("selGender", -1);
        }
        
        // The restored indices are used directly into these resource arrays, so they must stay
        // within the arrays' lengths.
        passengerTypes = getResources().getStringArray(R.array.atom_pub_passenger_type);
        cardTypes = getResources().getStringArray(R.array.atom_pub_uc_card_type);
        sexTypes = getResources().getStringArray(R.array.atom_pub_gender_type);
        tvPassengerType.setText(passengerTypes[selPassengerType]);
        tvCredentialsType.setText(cardTypes[selCardType]);
        // Applies the number filter and the sex and birthday visibility for the restored card
        // type; onValueChanged also sets the first button state.
        setInputFilterForCertNum();
        
        onValueChanged();

        llPassengerType.setOnClickListener(new QOnClickListener(this));
        llCredentialsType.setOnClickListener(new QOnClickListener(this));
        llSex.setOnClickListener(new QOnClickListener(this));
        llBirthday.setOnClickListener(new QOnClickListener(this));
        btnAddPassenger.setOnClickListener(new QOnClickListener(this));

        // The activity itself watches the number field, and its afterTextChanged reruns
        // refreshBtnState.
        etCredentialsNum.addTextChangedListener(this);
        etPassengerName.addTextChangedListener(new TextWatcher(){

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshBtnState();
                if(s != null) {
                	// 汉字按2个字符计算，超过54时截断
                	int weightedLength = 0;
                	// Chinese characters weigh 2 and others weigh 1. For example, 27 Chinese
                	// characters weigh 54 and pass, but a 28th brings the total to 56 at index 27,
                	// so the text is cut to the first 27 characters and the cursor is moved to the
                	// end. setText fires this watcher again on the shorter text.
                	for(int i=0;i<s.length();i++) {
                		if(BusinessUtils.isChinese(s.charAt(i)))
                			weightedLength+=2;
                		else
                			weightedLength++;
                		if(weightedLength>54) {
                			etPassengerName.setText(s.subSequence(0, i));
                			etPassengerName.setSelection(etPassengerName.getText().length());
                			break;
                		}
                	}
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        
        openSoftinput(etPassengerName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selections go into myBundle, which onCreate reads back, and not into outState.
        myBundle.putInt("selPassengerType", selPassengerType);
        myBundle.putInt("selCardType", selCardType);
        myBundle.putInt("selGender", selGender);
        super.onSaveInstanceState(outState);
    }
    /**
     * An ID number is 17 digits plus a final digit or X, so input is limited to digits and x/X and
     * to 18 characters; other documents take letters and digits up to 26. setFilters replaces the
     * whole list, so switching types drops the old limits.
     */
    private void setInputFilterForCertNum() {
        if(selCardType == 0) {
                DigitsKeyListener dkl = DigitsKeyListener.getInstance("0123456789xX");
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(18);
                etCredentialsNum.setFilters(new InputFilter[]{dkl, lengthFilter});
        } else {
                DigitsKeyListener dkl = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(26);
                etCredentialsNum.setFilters(new InputFilter[]{dkl, lengthFilter});
        }
    }
    /**
     * Enables the button only when name and number are non-empty and, for each required field
     * whose row is visible, its text is non-empty too. Birthday is tested before sex, and either
     * one being empty disables the button and returns early.
     */
    private void refreshBtnState() {
        if (!TextUtils.isEmpty(etPassengerName.getText().toString())
        		&& !TextUtils.isEmpty(etCredentialsNum.getText().toString())) {
        	if(isNeedBirthday && llBirthdayView.getVisibility() == View.VISIBLE 
        			&& TextUtils.isEmpty(tvBirthday.getText().toString())) {
        		btnAddPassenger.setEnabled(false);
        		return;
        	} else if(isNeedSex && llSexView.getVisibility() == View.VISIBLE
        			&& TextUtils.isEmpty(tvSex.getText().toString())){
        		btnAddPassenger.setEnabled(false);
        		return;
        	}
            btnAddPassenger.setEnabled(true);
        } else {
            btnAddPassenger.setEnabled(false);
        }
    }
    
    /**
     * Works out the required fields from the card type, shows or hides their rows, then calls
     * afterTextChanged(null) so the button reflects the new rules. For example, switching from
     * passport to ID card hides both rows, so a blank birthday no longer keeps the button
     * disabled.
     */
    private void onValueChanged() {
    	// 非身份证时需要生日和性别
    	if (selCardType != 0) { 
	    	isNeedSex = true;
	    	isNeedBirthday = true;
    	} else {
        	isNeedSex = false;
        	isNeedBirthday = false;
    	}
    	if(isNeedBirthday) llBirthdayView.setVisibility(View.VISIBLE);
    	else llBirthdayView.setVisibility(View.GONE);
    	
    	if(isNeedSex) llSexView.setVisibility(View.VISIBLE);
    	else llSexView.setVisibility(View.GONE);
    	
    	afterTextChanged(null);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by equals, and every branch ends in super.onClick below.
        if (llPassengerType.equals(v)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("选择乘客类型");
            dialog.setSingleChoiceItems(R.array.atom_pub_passenger_type, selPassengerType, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The assignment inside the index stores the choice and picks its label in one
                    // step. Passenger type does not change the required fields, so onValueChanged
                    // here only refreshes the button.
                    tvPassengerType.setText(passengerTypes[selPassengerType = which]);
                    onValueChanged();
                }
            });
            dialog.create().show();
        } else if (llCredentialsType.equals(v)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.atom_pub_uc_sel_card_type);
            dialog.setSingleChoiceItems(cardTypes, selCardType, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Choosing the same type again does nothing, so a typed number is kept. A real
                    // change resets visibility, swaps the filter and clears the number, because a
                    // number typed for one type may not meet the other type's characters or
                    // length.
                    if(selCardType != which) {
                    	tvCredentialsType.setText(cardTypes[selCardType = which]);
                    	onValueChanged();
                    	setInputFilterForCertNum();
                    	etCredentialsNum.setText("");
                    }
                }
            });
            dialog.create().show();
        } else if (llSex.equals(v)) {
        	// The dialog needs a valid index, so unselected (-1) preselects item 0.
        	new AlertDialog.Builder(this).setTitle("选择性别").setSingleChoiceItems(
        			R.array.atom_pub_gender_type, 
        			selGender == -1 ? 0 : selGender, 
        			new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							tvSex.setText(sexTypes[selGender = which]);
                            onValueChanged();
						}
					}
			).create().show();
        } else if (btnAddPassenger.equals(v)) {
            // Validation and the request use the trimmed text, while the button state was based on
            // the untrimmed text.
            String pname = etPassengerName.getText().toString().trim();
            String pCardNum = etCredentialsNum.getText().toString().trim();

            // Codes 1 to 11 each show one message and stop the submit; any other value lets the
            // name through.
            int check = UCBusinessUtils.checkPassengerName(pname);
            if(check == 1) {
                showErrorTip(etPassengerName, "请输入乘客姓名");
                return;
            } else if(check == 2) {
                showErrorTip(etPassengerName, "乘客姓名过短，请输入正确的姓名");
                return;
            } else if(check == 3) {
                showErrorTip(etPassengerName, "乘客姓名过长，请输入正确的姓名");
                return;
            } else if(check==4){
                showErrorTip(etPassengerName, "姓名中不能含有除汉字，字母，“空格”和“/”以外的其它字符");
                return;
            } else if(check==5){
                showErrorTip(etPassengerName, "乘客中文姓名中不能含有空格，请修改后再重新提交");
                return;
            } else if(check==6){
                showErrorTip(etPassengerName, "乘客姓名不能以“/”开头或结尾");
                return;
            } else if(check==7){
                showErrorTip(etPassengerName, "乘客中文姓名中不能含有“/”，请修改后再重新提交");
                return;
            } else if(check==8){
                showErrorTip(etPassengerName, "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交");
                return;
            } else if(check==9){
                showErrorTip(etPassengerName, "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改后再重新提交");
                return;
            } else if(check==10){
                showErrorTip(etPassengerName, "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改后再重新提交");
                return;
            } else if(check==11){
                showErrorTip(etPassengerName, "乘客姓名为“汉字+英文”格式时不能含有空格，请修改后再重新提交");
                return;
            }

            // Full-width slashes are turned into ASCII ones after validation, so the server
            // receives only the ASCII form.
            pname = pname.replaceAll("／", "/");
            // ID checks go from simple to strict: exact length 18, then 17 digits plus a digit or
            // x/X, then UCBusinessUtils.isIdCard. The first failure shows its tip.
            if(selCardType == 0) {// 身份证
                if(pCardNum.length() != 18) {
                    showErrorTip(etCredentialsNum, "身份证号长度有误，请重新输入后提交");
                    return;
                }
                String reg = "^[0-9]{17}[0-9xX]$";
                if(!pCardNum.matches(reg)) {
                    showErrorTip(etCredentialsNum, "身份证号码中有不能识别的字符");
                    return;
                }
                if(!UCBusinessUtils.isIdCard(pCardNum)) {
                    showErrorTip(etCredentialsNum, "身份证信息错误");
                    return;
                }
            }
            
            // The label holds the picker's year, month and day text. It is parsed with
            // DateTimeUtils.getCalendar and printed as yyyy-MM-dd before the age check and the
            // request.
            String birthday = tvBirthday.getText().toString().trim();
            if(isNeedBirthday) {// 这种证件要求用户选取生日
            	if(TextUtils.isEmpty(birthday)) {
            		qShowAlertMessage(getString(R.string.atom_pub_notice), getString(R.string.atom_pub_pls_select_birthday));
            		return;
            	}
            	Calendar mBirthday = DateTimeUtils.getCalendar(birthday);
            	// 检查年龄是否符合儿童
                birthday = DateTimeUtils.printCalendarByPattern(mBirthday, "yyyy-MM-dd");
                // For a child with a non-ID document, any result other than 2 from
                // checkPassengerTypeByBirthday, measured against the current time, rejects the
                // submit.
                if (selPassengerType==1 && UCBusinessUtils.checkPassengerTypeByBirthday(birthday, DateTimeUtils.getCurrentDateTime()) != 2) {
            		qShowAlertMessage(getString(R.string.atom_pub_notice), getString(R.string.atom_pub_passenger_is_not_suit_child_birth));
                	return;
                }
            }
            
         // 是儿童，同时证件类型是身份证，要从身份证信息中获取生日，判断乘客是否是儿童
            if (selPassengerType==1 && selCardType == 0) {
                // ID cards hide the birthday row, so the child check uses the birthday taken from
                // the card number instead; both child paths require the same result, 2.
                String idCardBirthday = UCBusinessUtils.getBirthdayFromIdCard(pCardNum);
                
                if (UCBusinessUtils.checkPassengerTypeByBirthday(idCardBirthday, DateTimeUtils.getCurrentDateTime()) != 2) {
            		qShowAlertMessage(getString(R.string.atom_pub_notice), getString(R.string.atom_pub_passenger_is_not_suit_child_birth));
                	return;
                }
            }

            // The child flag, names, number and card code are always set; birthday and gender are
            // set only when the card type requires them.
            AddPassengerParam param = new AddPassengerParam();
            if (selPassengerType==1) param.isChild = true;
            else param.isChild = false;
            
            // 需要生日才保存生日
            if(isNeedBirthday) {
            	param.birthday = birthday;
            }

            param.userName = UCUtils.getInstance().getUsername();
            param.uuid = UCUtils.getInstance().getUuid();
            param.ptype = "" + selPassengerType;
            param.pname = pname;
            param.pCardNo = pCardNum;
            // The gender below is the index shifted by one: selection 0 sends "1", 1 sends "2",
            // and unselected sends "0".
            param.pCardType = getSelCardTypeDesc();
            
            // 需要性别就初始化性别
            if(isNeedSex) {
	            // 0(未知), 1(男), 2(女)
	            if(selGender == 0) param.pgender = "1";
	            else if(selGender == 1) param.pgender = "2";
	            else param.pgender = "0";
            }
            
            // The request blocks the screen and can be cancelled; its reply arrives in
            // onMsgSearchComplete under the UC_ADD_PASSENGER key.
            Request.startRequest(taskCallback, param, UCServiceMap.UC_ADD_PASSENGER, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if(llBirthday.equals(v)) {
            // Adults must be at least 12, and null is passed as their earliest date. A child's
            // birthday runs from 12 years ago plus one day up to 2 years ago, so on a date D it
            // spans D−12y+1d to D−2y. The picker starts at the youngest allowed age.
            Calendar cCalendar = DateTimeUtils.getCurrentDateTime();
            Calendar maxDate = (Calendar) cCalendar.clone();
            Calendar minDate = (Calendar) cCalendar.clone();
            Calendar initDate = (Calendar) cCalendar.clone();
            
            // 成人
        	if (selPassengerType == 0){
                maxDate.add(Calendar.YEAR, -12);
                initDate.add(Calendar.YEAR, -12);
                minDate = null;
        	} else {
        		// 儿童
        		maxDate.add(Calendar.YEAR, -2);
        		minDate.add(Calendar.YEAR, -12);
                minDate.add(Calendar.DAY_OF_MONTH, 1);
        		initDate.add(Calendar.YEAR, -2);
        	}
        	
            final DatePicker datePicker;
            
            String birthday = tvBirthday.getText().toString().trim();
            // An existing birthday reopens the picker on that date instead of the default start
            // date.
            if(!TextUtils.isEmpty(birthday)) {
            	Calendar oldBirthday = DateTimeUtils.getCalendar(birthday);
                datePicker = DatePickerUtils.createDatePicker(this, minDate, maxDate, oldBirthday, false);
            } else {
                datePicker = DatePickerUtils.createDatePicker(this, minDate, maxDate, initDate, true);
            }
            
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setView(datePicker);
            builder.setTitle("请选择出生日期");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                    // DatePicker months start at zero, hence the +1. Submit parses this label back
                    // with DateTimeUtils.getCalendar, so its format must stay readable there.
                    // afterTextChanged then rechecks the button, since a filled birthday may
                    // enable it.
                    tvBirthday.setText(datePicker.getYear() + "年" + (datePicker.getMonth() + 1) + "月"
                            + datePicker.getDayOfMonth() + "日");
                    afterTextChanged(null);
                }
            });
            builder.create().show();
        }
        
        // Runs after every branch, including right after a submit request has been started.
        super.onClick(v);
    }

    /** 返回当前选择的证件类型 */
    public String getSelCardTypeDesc() {
        // Maps the card index to the code sent as pCardType; an index outside 0 to 7 yields an
        // empty string.
        String ret = "";
        if(selCardType == 0) ret = "NI";//身份证
        else if(selCardType == 1) ret = "PP";//护照
        else if(selCardType == 2) ret = "TB";//台胞证
        else if(selCardType == 3) ret = "GA";//港澳通行
        else if(selCardType == 4) ret = "HX";//回乡证
        else if(selCardType == 5) ret = "HY";//国际海员证/海员证
        else if(selCardType == 6) ret = "TW";//台湾通行证
        else if(selCardType == 7) ret = "ID";//港澳居民身份证
        return ret;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Replies for other keys are left to the superclass. Status code 0 returns the server's
        // passenger data as PassengerListData with RESULT_OK. Any other code shows the server's
        // description, and a null result shows the network error.
        if (param.key == UCServiceMap.UC_ADD_PASSENGER) {
            addPassengerResult = (AddOrModifyPassengerResult) param.result;
            if (addPassengerResult != null) {
                if (addPassengerResult.bstatus.code == 0) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("PassengerListData", addPassengerResult.data);
                    qBackForResult(RESULT_OK, bd);
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, addPassengerResult.bstatus.des);
                }
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, getString(R.string.atom_pub_net_network_error));
            }
        }
    }
	/**
	 * Shared by the number watcher, onValueChanged and the birthday dialog; the last two pass
	 * null, which is safe because the argument is never read.
	 */
	@Override
	public void afterTextChanged(Editable s) {
        refreshBtnState();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
