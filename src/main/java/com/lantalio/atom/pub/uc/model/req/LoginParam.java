/*
 * Login request that, at construction, fills buildMsg with a JSON object holding every declared
 * field of Build and Build.VERSION, keyed by field name with the value's string form.
 */
package com.lantalio.atom.pub.uc.model.req;

import android.os.Build;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseCommonParam;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class LoginParam extends BaseCommonParam {
	private static final long serialVersionUID = 1L;
	public String rcid = GlobalEnv.getInstance().getCid(); // 渠道ID
	public String lgt; //经度
	public String lat; //纬度
	public String nt; //网络流量环境
	public String mno; //运营商
	public String verifysource; //是否需要验证方式列表
	public String buildMsg;//本机型build消息

	public LoginParam(){
	    // Any failure, such as a field whose value is null, ends the loop and leaves buildMsg
	    // null.
	    try {
			Field[] fields = Build.class.getDeclaredFields();
			JSONObject jsonObject = new JSONObject();
			for(Field field:fields){
				field.setAccessible(true);
				jsonObject.put(field.getName(), field.get(null).toString());
			}
			
			// The VERSION fields go into the same object, so a name present in both classes keeps
			// the VERSION value.
			fields = Build.VERSION.class.getDeclaredFields();
			for(Field field:fields){
				field.setAccessible(true);
				jsonObject.put(field.getName(), field.get(null).toString());
			}
			
			buildMsg = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
