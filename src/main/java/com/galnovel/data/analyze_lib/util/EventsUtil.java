/*
 * Collects the string values used as analytics event fields. These are page names, event types
 * with their sub types, custom event names and source pages. Type codes are two-digit strings in
 * steps of ten from "10" to "50". Sub types restart at "1" inside each type, so a sub type means
 * something only together with its type: "1" is app open under "10" but user login under "20".
 * Some values appear in more than one group, so a value alone does not tell which group it came
 * from.
 */
package com.galnovel.data.analyze_lib.util;

public class EventsUtil {

    // 属性
    public static final String LOCATION = "location";

    /**
     * Page names; "search_case" here has the same value as CUSTOM_SEARCH_CASE and
     * FROM_TO_SEARCH_CASE, and "apply_design" the same as CUSTOM_APPLY_DESIGN.
     */
    public static final String PAGE_LAUNCH_AD = "launch_ad";
    public static final String PAGE_MAIN_TAB_CASE_LIST = "main_tab_case_list";
    public static final String PAGE_MAIN_TAB_PHOTO_LIST = "main_tab_photo_list";
    public static final String PAGE_MAIN_TAB_DYNAMIC_CASE = "main_tab_dynamic_case";
    public static final String PAGE_MAIN_TAB_DYNAMIC_PHOTO = "main_tab_dynamic_photo";
    public static final String PAGE_MAIN_TAB_MINE = "main_tab_mine";
    public static final String PAGE_MAIN_TAB_SERVICE = "main_tab_service";

    /**
     * Setting pages share the "setting" prefix, so a prefix test on "setting" matches all three.
     */
    public static final String PAGE_SETTING = "setting";
    public static final String PAGE_SETTING_FEEDBACK = "setting_feedback";
    public static final String PAGE_SETTING_ABOUT = "setting_about";

    /**
     * Account pages share the "account_" prefix; the "_1" suffix separates a second reset-password
     * page from the first.
     */
    public static final String PAGE_ACCOUNT_USER_INFO = "account_user_info";
    public static final String PAGE_ACCOUNT_LOGIN = "account_login";
    public static final String PAGE_ACCOUNT_REGISTER = "account_register";
    public static final String PAGE_ACCOUNT_RESET_PWD = "account_reset_pwd";
    public static final String PAGE_ACCOUNT_RESET_PWD_1 = "account_reset_pwd_1";
    public static final String PAGE_ACCOUNT_MODIFY_MOBILE = "account_modify_mobile";
    public static final String PAGE_ACCOUNT_MODIFY_PWD = "account_modify_pwd";

    public static final String PAGE_APPLY_DESIGN = "apply_design";
    public static final String PAGE_APPLY_PRICE_ORDER = "apply_price_order";

    /**
     * Detail pages share the "details_" prefix, including the two user-list pages.
     */
    public static final String PAGE_DETAILS_CASE = "details_case";
    public static final String PAGE_DETAILS_GALLERY = "details_gallery";
    public static final String PAGE_DETAILS_DESIGNER = "details_designer";
    public static final String PAGE_DETAILS_GALLERY_USER_LIST = "details_gallery_user_list";
    public static final String PAGE_DETAILS_CASE_USER_LIST = "details_case_user_list";

    public static final String PAGE_SEARCH_PHOTO = "search_photo";
    public static final String PAGE_SEARCH_CASE = "search_case";
    public static final String PAGE_MINE_CASE_LIST = "mine_case_list";
    public static final String PAGE_MINE_PHOTO_LIST = "mine_photo_list";
    public static final String PAGE_USER_FAVORITE_CASE_LIST = "user_favorite_case_list";
    public static final String PAGE_USER_FAVORITE_PHOTO_LIST = "user_favorite_photo_list";
    public static final String PAGE_WEBVIEW_DETAIL = "";

    /**
     * app事件
     */
    public static final String EVENTS_TYPE_APP = "10";
    /**
     * Sub types of EVENTS_TYPE_APP, numbered "1" to "4".
     */
    public static final String EVENTS_SUB_TYPE_APP_OPEN = "1";
    public static final String EVENTS_SUB_TYPE_APP_CLOSE = "2";
    public static final String EVENTS_SUB_TYPE_APP_LAUNCH = "3";
    public static final String EVENTS_SUB_TYPE_APP_TERMINATE = "4";

    /** 用户事件 */
    public static final String EVENTS_TYPE_USER = "20";

    /**
     * Sub types of EVENTS_TYPE_USER, numbered "1" to "4", reusing the same digits as the app sub
     * types.
     */
    public static final String EVENTS_SUB_TYPE_USER_LOGIN = "1";
    public static final String EVENTS_SUB_TYPE_USER_EXIT = "2";
    public static final String EVENTS_SUB_TYPE_USER_REGISTER = "3";
    public static final String EVENTS_SUB_TYPE_USER_EXIT_FORCE = "4";

    /** 页面事件 */
    public static final String EVENTS_TYPE_PAGE = "30";

    /**
     * Sub types of EVENTS_TYPE_PAGE, numbered "1" to "5".
     */
    public static final String EVENTS_SUB_TYPE_PAGE_CLICK = "1";
    public static final String EVENTS_SUB_TYPE_PAGE_TOUCH = "2";
    public static final String EVENTS_SUB_TYPE_PAGE_ACTIVE = "3";
    public static final String EVENTS_SUB_TYPE_PAGE_DEACTIVE = "4";
    public static final String EVENTS_SUB_TYPE_PAGE_MORE = "5";

    /** 自定义事件 */
    public static final String EVENTS_TYPE_CUSTOM = "40";
    /**
     * Custom event names belong with EVENTS_TYPE_CUSTOM; they are words rather than numbered
     * codes.
     */
    public static final String CUSTOM_SEARCH_CASE = "search_case";
    public static final String CUSTOM_SEARCH_PHOTO = "search_photo";

    public static final String CUSTOM_FILTER_CASE_LIST = "filter_case_list";
    public static final String CUSTOM_FILTER_PHOTO_LIST = "filter_photo_list";

    /**
     * Gallery and photo actions; collection, share and save each have a separate case-related
     * value below.
     */
    public static final String CUSTOM_SLIDE_GALLERY = "slide_gallery";
    public static final String CUSTOM_SHARE_PHOTO = "share_photo";
    public static final String CUSTOM_SAVE_PHOTO = "save_photo";
    public static final String CUSTOM_COLLECTION_PHOTO = "collection_photo";

    public static final String CUSTOM_SLIDE_CASE_DETAILS = "slide_case_details";
    public static final String CUSTOM_APPLY_PRICE = "apply_price";
    public static final String CUSTOM_APPLY_DESIGN = "apply_design";
    public static final String CUSTOM_SERVER_CALL_PHONE = "service_call_phone";
    public static final String CUSTOM_COLLECTION_CASE = "collection_case";
    public static final String CUSTOM_SHARE_CASE = "share_case";

    public static final String CUSTOM_PAGE_ACTION = "page_action";

    /**
     * Shorter click names such as "skip" and "share" carry no page prefix, so the page has to be
     * sent alongside them.
     */
    public static final String CUSTOM_CASE_LIST_ITEM_SELECT = "case_list_item_select";
    public static final String CUSTOM_CLICK_SKIP = "skip";
    public static final String CUSTOM_CLICK_FREE_DESIGN = "free_design";
    public static final String CUSTOM_CLICK_TO_CASE = "to_case";
    public static final String CUSTOM_CLICK_RATE = "rate";
    public static final String CUSTOM_CLICK_RECOMMEND = "recommend";

    public static final String CUSTOM_CLICK_AD_DETAIL = "ad_detail";
    public static final String CUSTOM_CLICK_IMAGE_HIDE_CONTROL = "hide_control";
    public static final String CUSTOM_CLICK_IMAGE_SHOW_CONTROL = "show_control";

    public static final String CUSTOM_CLICK_SAVE_LOCAL = "save_local";
    public static final String CUSTOM_CLICK_SHARE = "share";
    public static final String CUSTOM_CLICK_SERVICE = "service";

    public static final String CUSTOM_CLICK_FAVORITE = "favorite";
    public static final String CUSTOM_CLICK_CLEAR_CACHE = "clear_cache";

    public static final String CUSTOM_CLICK_FEEDBACK = "feedback";

    public static final String CUSTOM_CLICK_ABOUTUS = "aboutus";
    /**
     * Unlike the click names, this one carries no "click" meaning in its constant name.
     */
    public static final String CUSTOM_ALL_APP_INFO = "all_app_info";
    public static final String CUSTOM_CLICK_MORE_FAVORITE_USER_LIST = "more_favorite_user_list";

    /** 轮页事件 */
    public static final String EVENTS_TYPE_TURN_PAGE = "50";

    /**
     * The only sub type listed for EVENTS_TYPE_TURN_PAGE.
     */
    public static final String EVENTS_SUB_TYPE_TURN_PAGE = "1";

    /** 获取用户线索事件 */
    public static final String EVENTS_SUB_TYPE_GET_USER_CLUE = "get_user_clue";

    //来源页面
    public static final String FROM_TO_GALLERY_PAGE = "gallery_page";
    /**
     * Source-page names; "search_case" repeats the page and custom values of the same text.
     */
    public static final String FROM_TO_CASE_LIST = "case_list";
    public static final String FROM_TO_SEARCH_CASE = "search_case";
    public static final String FROM_TO_MY_CASE_LIST = "my_case_list";
    public static final String FROM_TO_USER_CASE_LIST = "user_case_list";
    public static final String FROM_TO_DESIGNER_DETAIL = "designer_detail";
    public static final String FROM_TO_DYNAMIC_LIST = "dynamic_list";
}
