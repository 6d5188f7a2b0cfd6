/*
 * Names the Intent extra keys used to pass values between screens; each value is the key string
 * itself, so sender and receiver must use the same constant.
 */
package com.brasanix.android.constants;

/**
 * 场景 Intent.putExtra("????", "");
 */
public interface MCLibParameterKeyConstant {
	public String USER_ID = "userId";
	public String USER_NICK_NAME = "nickName";
	public String HALL_BOADR_ID = "boardId";
	public String IS_FORCE_REFRESH = "isForceRefresh";
	public String GO_TO_ACTIVITY_CLASS = "goToActicityClass";
	public String STATUS_TYPE = "statusType";
	public String STATUS_ROOT_ID = "statusRootId";
	public String STATUS_REPLY_ID = "statusReplyId";
	public String IS_SHARE_APP = "isShareApp";
	public String MSG_AUDIO_RID = "MSG_AUDIO_RID";
	public String USER_PHOTO = "userPhoto";
}
