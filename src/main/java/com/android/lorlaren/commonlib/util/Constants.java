/*
 * Holds the program's shared constants: server result codes, string keys for user, share and page
 * fields, int codes for refresh modes, a permission request and error kinds, notification action
 * strings and a notification channel, and, in the nested ACTION interface, a set of action
 * strings. Every field is a compile-time constant except CITYHOT, a non-final static that starts
 * as null and is shared by every caller that reads or assigns it.
 */
package com.android.lorlaren.commonlib.util;

import com.android.lorlaren.commonlib.pages.hotCity.CityHot;

/**
 * Only static members live here; the String and int constants are compile-time constants, so Java
 * inlines their values at each use, and a changed value reaches other modules only after they are
 * rebuilt.
 */
public class Constants {

    /*String*/
    public static final String RESPONE_SUCCESS = "1000";
    /**
     * Result codes are strings, so they match by text with equals, not as numbers.
     */
    public static final String RESPONSE_NEED_RELOGIN = "1002";

    /**
     * Stored as the text "24", not an int; arithmetic on it needs Integer.parseInt first.
     */
    public static final String PAGE_SIZE = "24";
    /**
     * From here down to SEARCH_KEYWORD each value is the literal key text, so changing one changes
     * the key that every user of the constant reads or writes.
     */
    public static final String VERSION = "versioncode";
    public static final String WJ_UID = "wj_uid";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String USERURL = "user_url";
    public static final String USERURL_L = "user_url_L";
    public static final String REF_TYPE = "ref_type";
    public static final String MINE_TAB_SHOW = "mine_tab_show";

    public static final String IS_AGREE = "is_agree";

    public static final String ORIGIN_ITEM_ID = "origin_item_id";
    public static final String ORIGIN_ITEM_TYPE = "origin_item_type";
    public static final String CASEMARK = "case";
    public static final String PICTUREMARK = "picture";
    public static final String HOME_OR_PHOTO = "home_or_photo";
    public static final String GALLERY_LIBRARY_PAGE = "gallery_library_page";
    public static final String NEW_MINE_FRAGMENT = "new_mine_fragment";
    public static final String HOME_SUBJECT_PAGE = "home_subject_page";
    public static final String SEARCH_KEYWORD = "search_keyword";

    public static final String FILTER_TYPE_SELECTALL="0";//查看全部
    /**
     * The key text is "useid", which differs from the field name.
     */
    public static final String USERID = "useid";
    public static final String SHARE_SUBJECT_URL = "subject_url";
    public static final String SHARE_IMAGE_URL = "photo_url";
    public static final String SHARE_LABEL = "share_label";
    public static final String SHARE_TITLE = "subject_title";
    public static final String SHARE_SUBJECT_ID = "subject_id";
    public static final String SHARE_IMAGE_ID = "photo_id";
    public static final String SHARE_DESCRIPTION = "subject_description";
    public static final String SHARE_TYPE = "share_type";

    public static final String ALGORITHMIC = "algorithmic";

    /**
     * Two literals joined at compile time into one comma-separated list of seven scope names with
     * no spaces; the first literal ends with the comma that separates the join.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";



    /* int */
    public static final int PULL_DOWN_REFRESH = 0x0011;
    /**
     * The refresh codes are distinct hex values, 0x11 (17) and 0x22 (34), so one int can carry
     * either mode.
     */
    public static final int PULL_UP_LOAD_MORE = 0x0022;

    /**
     * An int request code; a result is matched to this request by comparing with 1092.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 1092;

    /**
     * These share-type values are ints, while SHARE_TYPE above is a string key, so the key and its
     * values are separate constants.
     */
    public static final int SHARE_TYPE_TIMELINE = 3;
    public static final int SHARE_TYPE_SESSION = 4;

    /**
     * ERROR_NET equals 0, the default of an int field, so an unset int field compares equal to it.
     */
    public static final int ERROR_NET = 0;
    public static final int ERROR_NO_DATA = 1;
    public static final int ERROR_NO_LOGIN = 2;

    //app免费设计领取来源
    public static final String APP_FREE_DESIGN_FROM_PIC = "1";//图库点击我要今日免费报价按钮
    public static final String APP_FREE_QUOTED_FROM_FLOAT_ICON = "1";//首页免费报价悬浮窗icon
    /**
     * Source codes are strings and match by text.
     */
    public static final String APP_FREE_DESIGN_FROM_CASE = "2";//案例详情页
    public static final String APP_FREE_DESIGN_FROM_DESIGNER = "3";//设计师详情页
    public static final String APP_FREE_DESIGN_FROM_REMIND_LAYER = "8";//首页提示浮层



    /* Notification */
    public static final String NOTIFICATION_DEFAULT = "android.intent.action.notification_main";
    /**
     * Each notification action is a full intent action string, and distinct text gives a distinct
     * action, so they are told apart with equals.
     */
    public static final String NOTIFICATION_MAIN_PHOTO_LIST = "android.intent.action.notification_main_photo_list";
    public static final String NOTIFICATION_MAIN_CASE_LIST = "android.intent.action.notification_main_case_list";
    public static final String NOTIFICATION_MAIN_FREE_DESIGN = "android.intent.action.notification_free_design";
    public static final String NOTIFICATION_CASE_LIST = "android.intent.action.notification_case_list";
    public static final String NOTIFICATION_PHOTO_LIST = "android.intent.action.notification_photo_list";

    /**
     * The id is the text that identifies the notification channel; the name is the text shown for
     * it.
     */
    public static final String channel_id = "channel_02";
    public static final String channel_name = "装修设计";

    /**
     * Key text equals the field name.
     */
    public static final String PAGE_JUMP_PARAMS = "PAGE_JUMP_PARAMS";


    /* Global Data */
    public static CityHot CITYHOT;

    /**
     * This is the string "1", whereas IS_NEED_RELOGIN below is the int 1; compare each with its
     * own type, since "1" never equals the Integer 1.
     */
    public static final String IS_BIND = "1";//是否绑定

    public static final int IS_NEED_RELOGIN = 1;//是否需要重新登录



    /**
     * Every member of an interface is implicitly public, static and final, so this acts as a
     * constant holder reached as Constants.ACTION.NAME.
     */
    public interface ACTION {
        /**
         * Its value is the key text "action"; several of the following values differ from their
         * field names, for example GET_HOUSE_AREA_LIST is "get_area_list" and USER_LOGOUT is
         * "user_login_out".
         */
        String ACTION = "action";

        String GET_PRODUCT_LIST = "get_product_list";
        String GET_HOUSE_AREA_LIST = "get_area_list";

        String GET_SERVICE_URLS = "get_service_urls";
        String GET_APP_URL_INFO = "get_app_url_info";
        String GET_REG_NOTE_H5 = "user_reg_h5_url";
        String GET_SERVICE_H5_URL = "get_service_h5_url";
        String GET_SERVICE_NUM = "get_service_num";
        String UPDATE_PUSH_MESSAGE = "update_push_message";
        String GET_PUSH_MESSAGE_LIST = "get_push_message_list";


        String NOTIFY_STATE = "notify_state";
        String NOTIFY_PUSH_CLICK = "notify_push_click";
        String USER_CHK_RELOGIN = "user_chk_relogin";

        String USER_REGISTER = "user_register";
        String USER_LOGIN = "user_login";
        String USER_LOGIN_PHONE = "user_login_phone";//手机号登录
        String USER_LOGIN_WEIBO = "user_login_weibo";
        String USER_LOGIN_WEIXIN = "user_login_weixin";
        String USER_LOGIN_QQ = "user_login_qq";
        String USER_LOGOUT = "user_login_out";

        String USER_GET_INFO = "user_get_info";
        String USER_UPDATE_IMG = "user_update_img";
        String USER_UPDATE_AREA = "user_update_area";
        String USER_UPDATE_PWD = "user_update_pwd";
        String USER_UPDATE_SEX = "user_update_sex";
        String USER_UPDATE_PHONE = "user_update_phone";
        String USER_UPDATE_NICKNAME = "user_update_nickname";
        String USER_UPDATE_LOGINNAME = "user_update_loginname";
        String USER_UPDATE_PWD_BY_FIND = "user_update_pwd_by_find";
        String USER_GET_PHOTO_LIST = "user_get_photo_list";
        String USER_GET_SUBJECT_LIST = "user_get_subject_list";

        String USER_PHOTO_ADD = "user_photo_add";
        String USER_PHOTO_DEL = "user_photo_del";
        String USER_SUBJECT_ADD = "user_subject_add";
        String USER_SUBJECT_DEL = "user_subject_del";

        String USER_UNBIND = "user_unbind";

        String USER_PUSH_MSG_ITEM_VIEW = "user_push_msg_item_view";
        String GET_WX_CHB = "get_wx_chb";

        /**
         * The filter-condition texts end in "_list" although the field names do not.
         */
        String GET_PHOTO_FILTER_CONDITION = "get_photo_filter_condition_list";
        String GET_SUBJECT_FILTER_CONDITION = "get_subject_filter_condition_list";

        String GET_PHOTO_LIST = "get_photo_list";
        String GET_SUBJECT_LIST = "get_subject_list";
        String GET_SIMILARLY_PRODUCT_PHOTO_LIST = "get_similarly_product_photo_list";
        String GET_SUBJECT_INFO = "get_subject_info";

        String GET_PHOTO_SIMILARLY_LIST = "get_photo_similarly_list";
        String GET_SUBJECT_SIMILARLY_LIST = "get_subject_similarly_list";

        /**
         * Hot-key fields hold "hot_word" texts.
         */
        String GET_PHOTO_HOT_KEY_LIST = "get_photo_hot_word_list";
        String GET_SUBJECT_HOT_KEY_LIST = "get_subject_hot_word_list";

        String GET_TEL_CODE = "get_tel_code";
        String GET_DESIGNER_INFO = "get_designer_info";
        String GET_BUDGET_LIST = "get_budget_list";

        String RECORD_FLOW_AD = "record_flow_ad";
        String GET_RECOMMEND_AD_LIST = "get_recommend_ad_list";
        String GET_STARTING_AD_LIST = "get_starting_ad_list";

        String FEEDBACK = "feedback";

        String GET_USER_PHOTO_LIST = "get_user_photo_list";
        String GET_USER_SUBJECT_LIST = "get_user_subject_list";

        String GET_PHOTO_USER_LIST = "get_photo_user_list";
        String GET_SUBJECT_USER_LIST = "get_subject_user_list";

        String GUIDEPAGE = "guidepage";
        /**
         * "guidepageLog" is the only value in this interface with an uppercase letter.
         */
        String GUIDEPAGELOG = "guidepageLog";
        /**
         * The text is "apply_common", not derived from the field name.
         */
        String APPLY_FREE_DESIGN = "apply_common";
        String PUSH = "push";
        String GET_USER_PUSH_PHOTO_LIST = "get_user_push_photo_list";
        String GET_USER_PUSH_SUBJECT_LIST = "get_user_push_subject_list";

        String GET_PROVINCE_CITY_LIST = "get_province_city_list";
        String GET_APP_INFO = "get_app_info";

        String GET_PHOTO_FAVORITE_LIST = "get_photo_favorite_list";
        String GET_SUBJECT_FAVORITE_LIST = "get_subject_favorite_list";

        String GET_BUILDING_INFO = "get_building_info";

    }
}
