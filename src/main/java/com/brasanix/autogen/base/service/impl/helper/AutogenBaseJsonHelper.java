/*
 * Maps the rs status field of an API response to a short result code: "1" or the first listed code
 * give "1", the next four codes pass through unchanged, "0" stays "0", anything else gives "-2",
 * and the connection_fail marker gives "-1".
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换帮助类
 * 
 */
public class AutogenBaseJsonHelper implements BaseRestfulApiConstant {
	
	public static String formJsonRS(String jsonStr){
		// Text that is not a JSON object, or that lacks rs, keeps this default of "1".
		String rt = "1";
		try{
			if(jsonStr.equals("connection_fail")){
				return "-1";
			}
			JSONObject jb = new JSONObject(jsonStr);
			String rs = jb.getString("rs").trim();
			if (rs.equals("1") || rs.equals("04020001")) {
				rt = "1";
			} else if (rs.equals("04020002") 
					|| rs.equals("04020003")
					|| rs.equals("04020004")
					|| rs.equals("04020005")) {
				rt = rs;
			}else if (rs.equals("0")) {
				rt = "0";
			}else {
				rt = "-2";
			}
		}catch(JSONException e){
		}
		return rt;
	}

}
