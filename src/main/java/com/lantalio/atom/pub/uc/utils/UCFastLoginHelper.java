/*
 * Builds and starts a navigation to the user-center fast-login screen. The builder collects the
 * login type, whether a result is expected, a request code, a json string to carry back and a
 * marker for the non-result case; build copies these into a helper whose fields are final.
 * startActivity packs them into LoginArgs and sends them through a SchemeSender. The builder's
 * constructor and setParamJsonStr also save the login type and the json in UCUtils as soon as they
 * run, before any navigation happens.
 */
package com.lantalio.atom.pub.uc.utils;

import android.text.TextUtils;

import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.contral.sender.UserCenterSender;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.util.UCUtils;

/**
 * 快速登陆
 */
public class UCFastLoginHelper{
    
    
    public static class UCFastLoginHelperBuilder
    {
        private final int loginT; //跳转的登录方式
        private final boolean isForReultOrNot; //true 是forresult,false 是not forresult
        private BaseActivity context;
        private String paramJsonStr; //跳转到登亲后带回的json
        private int requestCode;
        /**
         * Stays -1 unless setNotForResultForWhere is called, and is passed on unchanged as
         * fastlogin_not_result_to_where.
         */
        private int notForWhatActivity = -1;
        
        /**
         * @param context 发起登陆的activity
         * @param mloginT 跳转的登录方式
         * @param misForReultOrNot 是否forresult
         */
        public UCFastLoginHelperBuilder(BaseActivity context,int mloginT,boolean misForReultOrNot)
        {
            this.context = context;
            loginT = mloginT;
            isForReultOrNot = misForReultOrNot;
            // Saved right away, so just creating a builder updates the stored login type, even if
            // build is never called.
            UCUtils.getInstance().saveLoginT(loginT);
        }

        /**
         * 跳转到登亲后带回的json
         * @param paramJsonStr
         * @return
         */
        public UCFastLoginHelperBuilder setParamJsonStr(String paramJsonStr)
        {
            this.paramJsonStr = paramJsonStr;
            // The value, null included, is stored as soon as this setter runs, not when navigation
            // starts.
            UCUtils.getInstance().saveUCPramJsonStr(paramJsonStr);
            return this;
        }
        
        /**
         * for forresult 如果需要forresult的时候必传 不需要可不传
         * @param requestCode
         * @return
         */
        public UCFastLoginHelperBuilder setRequestCode(RequestCode requestCode)
        {
            // The enum maps to ordinal + 10000; for example, OPEN_CAMERA gives 10003.
            this.requestCode = requestCode.getCode();
            return this;
        }

        /**
         * for forresult 如果需要forresult的时候必传 不需要可不传
         * @param requestCode
         * @return
         */
        public UCFastLoginHelperBuilder setRequestCode(int requestCode)
        {
            this.requestCode = requestCode;
            return this;
        }
        
        /**
         * for 非forresult 区分 标记
         * @param flag
         * @return
         */
        public UCFastLoginHelperBuilder setNotForResultForWhere(int flag)
        {
            notForWhatActivity = flag;
            return this;
        }
        
        
        
        /**
         * 根据设置构建UCFastLoginHelper对象
         * @return
         */
        public UCFastLoginHelper build()
        {
            return new UCFastLoginHelper(this);
        }
    }
    
    private final int loginT; //跳转的登录方式
    private final String paramJsonStr;//跳转到登亲后带回的json
    private final boolean isForReultOrNot; //true 是forresult,false 是not forresult
    private final int requestCode; //如果没有写forresult可不传
    private final int notForResultForWhere;
    
    private BaseActivity mActivity;
    
    
    private UCFastLoginHelper(UCFastLoginHelperBuilder builder)
    {
        // With a null context, mActivity stays null and is passed to SchemeSender that way.
        if(builder.context != null)
        {
            mActivity = builder.context;
        }
        loginT = builder.loginT;
        paramJsonStr = builder.paramJsonStr;
        isForReultOrNot = builder.isForReultOrNot;
        // This is 0 when neither setRequestCode overload was called.
        requestCode = builder.requestCode;
        notForResultForWhere = builder.notForWhatActivity;
    }
    
    public void startActivity()
    {
    	// An empty phone string means no phoneNum is added to the arguments.
    	startActivity("");
    }
    
    /**
     * loginT, paramJsonStr, phoneNum and the not-for-result marker travel as the LoginArgs json of
     * the "param" key; the request code is used only when the helper was built for a result.
     */
    public void startActivity(String phoneStr)
    {
        // When the helper is not for a result, -1 is passed in place of the request code.
        SchemeSender sender = SchemeSender.newSender(mActivity, isForReultOrNot ? requestCode : -1);
        LoginArgs args = new LoginArgs();
        args.loginT = loginT;
        args.paramJsonStr = paramJsonStr;
        args.fastlogin_not_result_to_where = notForResultForWhere;
        // A null or empty phoneStr leaves args.phoneNum at its default.
        if (!TextUtils.isEmpty(phoneStr)) {
        	args.phoneNum = phoneStr;
        }
        sender.addParam("param", JsonUtils.toJsonString(args));
        sender.asSender(UserCenterSender.class).toFastLogin();
    }
    
    public static enum RequestCode
    {
        HOTEL_LIST(),
        LOGIN_FOR_EDIT_COMMENT(),
        HOTEL_DATE_PICKER(),
        OPEN_CAMERA(),
        OPEN_PHOTO_ALBUM();
        
        public int getCode()
        {
            // HOTEL_LIST gives 10000 and OPEN_PHOTO_ALBUM gives 10004. Inserting or reordering
            // constants changes the code of every constant after that point.
            return ordinal()  + 10000;
        }
    }

    
}
