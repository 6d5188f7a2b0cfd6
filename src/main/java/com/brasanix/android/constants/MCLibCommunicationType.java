package com.brasanix.android.constants;

/**
 * 异步通信队列类型常量
 */
public interface MCLibCommunicationType {
	// 获取话题回复列表
	public int USER_REPLY_LIST = 0;
	// 回复话题
	public int USER_REPLY = 2;
	// 分享应用
	public int USER_SHARE_APP = 5;
	// 推荐给朋友
	public int USER_COMMENT_SOURCE = 8;
	// 发送私信
	public int USER_PRIVATE_MSG = 9;
	// 和用户聊天
	public int USER_TALK_TO_USER = 10;
	// 用户心情
	public int USER_MOOD = 11;
	// 收听频道
	public int EVENT_FOLLOW = 12;
	// 用户反馈
	public int USER_FEED_BACK = 15;
	// 修改头像
	public int EVENT_MODIFY_PHOTO = 16;
	// 修改心情
	public int EVENT_MODIFY_MOOD = 17;
	// 客户端使用软件
	public int EVENT_APP_USING = 18;
	// 用户图文说
	public int USER_STATUS = 1;
}
