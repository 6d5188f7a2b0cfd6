/*
 * Lists market channel codes as digit strings and holds CURRENT_CHANNEL, a non-final static that
 * starts empty and is sent as channelId by the register and login requests.
 */
package com.brasanix.android.constants;

public class MCLibChannelIdConstant {
	public static final String GOOGLE_MARKET = "20001";
	public static final String AN_ZHUO_HI_MARKET = "20002";
	public static final String AN_ZHI_MARKET = "20003";
	public static final String APP_CHINA_MARKET = "20004";
	public static final String G_FAN_MARKET = "20005";
	public static final String NDUOA_MARKET = "20006";
	public static final String EOE_MARKET = "20007";
	public static final String MU_MA_YI_MARKET = "20008";
	
	// 当前渠道号
	public static String CURRENT_CHANNEL = "";
}
