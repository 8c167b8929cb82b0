/*
 * Defines the message kinds as numeric strings "1" to "23", and each instance pairs one kind with
 * an optional terminal id. Because the kinds are strings, a kind is matched with equals rather
 * than ==.
 */
package com.selravan.kids.bean;

/**
 * 消息的具体种类
 * 
 */
public class StringMessage {
	/**
	 * 终端列表更新
	 */
	public static final String REFRESH_TERMINALLIST = "1";
	/**
	 * 退出 
	 */
	public static final String EXIT = "2";
	/**
	 * 用户信息更新
	 */
	public static final String INFO_UPDATED = "3";
	/**
	 * 头像更新
	 */
	public static final String ICON_UPDATED = "4";
	/**
	 * 接收推送消息
	 */
	public static final String RECEIVE_PUSH_MSG = "5";
	/**
	 * 未读消息数量变化
	 */
	public static final String MSG_COUNT_CHANGE = "6";
	
	public static final String CHANGE_OWNER = "7";
	/**
	 * 被踢出本人圈子
	 */
	public static final String KICK_USER = "8";
	/**
	 * 群主变动
	 */
	public static final String OWNER = "9";
	
	public static final String USER_INFO_UPDATED = "10";
	/**
	 * 家族变动
	 */
	public static final String FAMILY_CHANGE = "11";
	/**
	 * 通过申请
	 */
	public static final String PASS = "12";
	/**
	 * 拒绝申请
	 */
	public static final String REFUSE = "13";
	/**
	 * 申请加入
	 */
	public static final String APPLY = "14";
	
	/**
	 * 根据终端id关闭对话框
	 */
	public static final String CLEAR_DIALOG = "15";
	/**
	 * 守护列表更新
	 */
	public static final String WATCHER_LIST_UPDATED = "16";
	/**
	 * 区域报警更新
	 */
	public static final String LOCATION_FENCING = "17";
	/**
	 * 添加语音计划
	 */
	public static final String ADD_VOICE_SCHEDULE = "18";
	/**
	 * 定位模式
	 */
	public static final String LOCATION_MODE = "19";
	/**
	 * 星球数量变化
	 */
	public static final String STAR_COUNT_UPDATE = "20";
	/**
	 * 添加终端
	 */
	public static final String ADD_TERMINAL = "21";
	/**
	 * 支付成功
	 */
	public static final String PAY_SUCCESS="22";
	
	/**
	 * 支付出错
	 */
	public static final String PAY_ERROR = "23";
	
	/**
	 * Kind only; terminalid stays null.
	 */
	public StringMessage(String msg){
		this.msg = msg;
	}
	
	/**
	 * Kind plus a terminal id, for kinds such as CLEAR_DIALOG that act on one terminal.
	 */
	public StringMessage(String msg, String terminalid) {
		this.msg = msg;
		this.terminalid = terminalid;
	}

	/**
	 * Expected to be one of the constants above, but any string is accepted.
	 */
	public String msg;
	/**
	 * Null unless the two-argument constructor was used.
	 */
	public String terminalid;
}
