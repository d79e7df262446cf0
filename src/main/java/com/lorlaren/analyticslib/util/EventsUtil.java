/*
 * Holds string constants that name analytics events: system event names sharing a
 * double-underscore sys prefix, channel names grouped in the CHANNEL interface, and event type
 * codes stored as numeric strings from 10 to 50.
 */
package com.lorlaren.analyticslib.util;

public class EventsUtil {

	//系统级事件
	// Users
	public static final String SYS_USER_REGISTER = "__sys_user_register"; // 用户注册
	public static final String SYS_USER_LOGIN = "__sys_user_login"; // 用户登录
	public static final String SYS_USER_LOGOUT = "__sys_user_logout"; // 用户登出
	public static final String SYS_USER_COMMIT_CLUE = "__sys_user_commit_clue"; // 用户提交线索

	// Events
	public static final String SYS_APP_APPLIST = "__sys_app_applist"; // App應用列表
	public static final String SYS_APP_CONTACT_LIST = "__sys_app_contact_list"; // 聯係人列表
	public static final String SYS_APP_LOCATION = "__sys_app_location"; // 客戶位置
	public static final String SYS_OPERATE_CLICK_POINT = "__sys_operate_click_point"; // 手機點擊事件位置
	public static final String SYS_APP_ENTER_FOREGROUND = "__sys_app_enter_foreground"; // 应用进入前台
	public static final String SYS_APP_ENTER_BACKGROUND = "__sys_app_enter_background"; // 应用进入后台

	//渠道操作事件
	public interface CHANNEL {
		/**
		 * Interface fields are implicitly public, static and final, so these are constants read as
		 * CHANNEL.CODE and so on.
		 */
		static final String CODE = "__sys_channel_phone";
		static final String WEIBO = "__sys_channel_weibo";
		static final String WEIXIN = "__sys_channel_weixin";
		static final String TENCENT = "__sys_channel_tencent";
		static final String BAIDU = "__sys_channel_baidu";
		static final String PASSWORD = "__sys_channel_register";
		// 操作
		static final String ACTION = "action";

	}

	//事件类型
	public static final String EVENTS_TYPE_APP = "10";
	/**
	 * Type codes step by ten and are strings, so callers compare them with equals rather than as
	 * numbers.
	 */
	public static final String EVENTS_TYPE_USER = "20";
	public static final String EVENTS_TYPE_PAGE = "30";
	public static final String EVENTS_TYPE_CUSTOM = "40";
	//翻页用事件
	public static final String EVENTS_TYPE_TURN_PAGE = "50";

	//采点用事件
	public static final String CUSTOM_PAGE_ACTION = "page_action";
	/**
	 * Named as they stand; they share the double-underscore sys prefix used by the system events
	 * above.
	 */
	public static final String DECARE_BAIDU = "__sys_decare_baidu";
	public static final String DECARE_TENCENT = "__sys_decare_tencent";
	public static final String DECARE_GAODE = "__sys_decare_gaode";
}
