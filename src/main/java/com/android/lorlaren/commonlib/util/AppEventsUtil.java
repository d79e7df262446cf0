/*
 * String constants for app analytics: event names, page identifiers and parameter keys, grouped by
 * name prefixes such as PAGE_, CUSTOM_, FROM_TO_ and SYS_. The class has no methods or state;
 * callers pass these strings wherever an event or parameter name is needed. Since each is a
 * compile-time constant, Java copies the value into every class that uses it, so changing a value
 * takes effect only where code is recompiled. Renaming a field changes no recorded string, but
 * changing a value changes what every user sends.
 */
package com.android.lorlaren.commonlib.util;

/**
 * App 统计事件集合
 */
public class AppEventsUtil {

    /**
     * These parameter-style keys have no prefix, and each value is its field name in lower case,
     * e.g. PAGE_INDEX is "page_index".
     */
    public static final String PAGE_ID = "page_id";

    public static final String PAGE_INDEX = "page_index";

    public static final String KEYWORDS = "keywords";

    public static final String TIME = "time";

    public static final String SECTION = "section";

    public static final String ID = "id";

    /**
     * 反馈信息
     */
    public static final String PAGE_SETTING_FEEDBACK = "setting_feedback";

    public static final String PAGE_SIMILARLY_PRODUCT = "similarly_product";

    /**
     * 资讯详情页
     */
    public static final String PAGE_BUILDING_CASE_DETAIL = "page_building_case_detail";
    /**
     * 案例id
     */
    public static final String CASE_IDS = "case_ids";
    /**
     * 效果图id
     */
    public static final String PHOTO_IDS = "photo_ids";
    /**
     * PHOTO_ID and PHOTO_IDS differ by one letter and are two separate keys.
     */
    public static final String PHOTO_ID = "photo_id";
    /**
     * 设置页
     */
    public static final String PAGE_SETTING = "setting";

    /**
     * 版本详情
     */
    public static final String PAGE_SETTING_ABOUT = "setting_about";

    /**
     * 效果图列表
     */
    public static final String PAGE_LABEL_PARAM_PHOTO_LIST = "label_param_photo_list";

    /**
     * 案例列表
     */
    public static final String PAGE_LABEL_PARAM_CASE_LIST = "label_param_case_list";

    /**
     * 搜索图片
     */
    public static final String PAGE_SEARCH_PHOTO = "search_photo";
    /**
     * CUSTOM_SEARCH_PHOTO holds the same string as PAGE_SEARCH_PHOTO, so anything that tells
     * events apart by value sees them as one.
     */
    public static final String CUSTOM_SEARCH_PHOTO = "search_photo";

    /**
     * 搜索案例
     */
    public static final String PAGE_SEARCH_CASE = "search_case";
    /**
     * CUSTOM_SEARCH_CASE, PAGE_SEARCH_CASE and FROM_TO_SEARCH_CASE all hold "search_case" and
     * cannot be told apart by value.
     */
    public static final String CUSTOM_SEARCH_CASE = "search_case";
    /**
     * 案例详情-相似方案
     */
    public static final String PAGE_DETAILS_CASE_SIMILARLY = "details_case_similarly";

    /**
     * 效果图详情-相似方案
     */
    public static final String PAGE_DETAILS_GALLERY_SIMILARLY = "details_gallery_similarly";

    // 首页
    /**
     * 首页 效果图tab
     */
    public static final String PAGE_MAIN_TAB_PHOTO_LIST = "main_tab_photo_list";

    /**
     * 首页 案例tab
     */
    public static final String PAGE_MAIN_TAB_CASE_LIST = "main_tab_case_list";

    /**
     * 首页 动态-效果图tab
     */
    public static final String PAGE_MAIN_TAB_DYNAMIC_PHOTO = "main_tab_dynamic_photo";

    /**
     * 首页 动态-案例tab
     */
    public static final String PAGE_MAIN_TAB_DYNAMIC_CASE = "main_tab_dynamic_case";

    /**
     * 首页 服务tab
     */
    public static final String PAGE_MAIN_TAB_SERVICE = "main_tab_service";

    /**
     * 首页 我的tab
     */
    public static final String PAGE_MAIN_TAB_MINE = "main_tab_mine";

    /**
     * 启动广告页
     */
    public static final String PAGE_LAUNCH_AD = "launch_ad";

    /**
     * 效果图相册列表
     */
    public static final String PAGE_MINE_PHOTO_LIST = "mine_photo_list";

    /**
     * 案例相册列表
     */
    public static final String PAGE_MINE_CASE_LIST = "mine_case_list";

    /**
     * 案例点收藏
     */
    public static final String CUSTOM_COLLECTION_CASE = "collection_case";

    /**
     * 效果点收藏
     */
    public static final String CUSTOM_COLLECTION_PHOTO = "collection_photo";

    /**
     * 效果图分享
     */
    public static final String CUSTOM_SHARE_PHOTO = "share_photo";

    /**
     * 案例分享
     */
    public static final String CUSTOM_SHARE_CASE = "share_case";

    /**
     * 分享App
     */
    public static final String CUSTOM_SHARE_APP = "share_app";

    /**
     * 效果图列表-上滑
     */
    public static final String CUSTOM_PHOTO_SWIPE_UP = "photo_swipe_up";

    /**
     * 详情页-滑动
     */
    public static final String CUSTOM_SLIDE_GALLERY = "slide_gallery";
    /**
     * This has no doc comment of its own; its value keeps the field name minus the CUSTOM_ prefix,
     * like the others in this group.
     */
    public static final String CUSTOM_SLIDE_CASE_DETAILS = "slide_case_details";
    /**
     * 立即抢单
     */
    public static final String CUSTOM_APPLY_PRICE = "apply_price";

    /**
     * The value follows the field name without any prefix being dropped.
     */
    public static final String APP_GUIDE_DATA = "app_guide_data";

    /**
     * 跳转下一/上一效果图
     */
    public static final String NEXT_CASE = "next_case";
    /**
     * PRE_CASE pairs with NEXT_CASE above; the doc comment before NEXT_CASE belongs to NEXT_CASE
     * only.
     */
    public static final String PRE_CASE = "pre_case";
    public static final String EVENT_ID = "event_id";
    /**
     * The value drops the CUSTOM_CLICK_ part of the name, as the other CUSTOM_CLICK_ constants
     * below do: CUSTOM_CLICK_SHARE is "share".
     */
    public static final String CUSTOM_CLICK_RECOMMEND = "recommend";


    /**
     * 申请设计
     */
    public static final String CUSTOM_APPLY_DESIGN = "apply_design";
    /**
     * PAGE_APPLY_DESIGN and CUSTOM_APPLY_DESIGN both hold "apply_design", so a page and a custom
     * event with this value cannot be told apart by string.
     */
    public static final String PAGE_APPLY_DESIGN = "apply_design";
    /**
     * The FROM_TO_ values drop the prefix, e.g. FROM_TO_GALLERY_PAGE is "gallery_page".
     */
    public static final String FROM_TO_MY_CASE_LIST = "my_case_list";
    public static final String FROM_TO_CASE_LIST = "case_list";
    public static final String FROM_TO_USER_CASE_LIST = "user_case_list";
    public static final String FROM_TO_DESIGNER_DETAIL = "designer_detail";
    public static final String FROM_TO_GALLERY_PAGE = "gallery_page";
    public static final String FROM_TO_SEARCH_CASE = "search_case";
    public static final String FROM_TO_DYNAMIC_LIST = "dynamic_list";
    /**
     * 来源类型
     */
    public static final String REF_TYPE = "ref_type";
    /**
     * 筛选效果图
     */
    public static final String CUSTOM_FILTER_PHOTO_LIST = "filter_photo_list";
    /**
     * 筛选案例
     */
    public static final String CUSTOM_FILTER_CASE_LIST = "filter_case_list";
    public static final String CUSTOM_IMAGE_TAG_CLICK = "image_tag_click";
    public static final String PAGE_IMAGE_TAG = "image_tag";
    /**
     * USER_ID is a plain key like the unprefixed keys near the top of the class.
     */
    public static final String USER_ID = "user_id";
    public static final String CUSTOM_CASE_LIST_ITEM_SELECT = "case_list_item_select";
    public static final String APP_LIST = "app_list";
    public static final String CITY_ID = "city_id";
    /**
     * 案例收藏用户列表
     */
    public static final String CUSTOM_CLICK_MORE_FAVORITE_USER_LIST = "more_favorite_user_list";
    /**
     * Its value is its field name in lower case, with no prefix to remove.
     */
    public static final String ALGORITHMIC = "algorithmic";
    /**
     * PAGE_DETAILS_CASE and PAGE_DETAILS_GALLERY are separate from the similar-scheme pages above,
     * which add a "_similarly" suffix.
     */
    public static final String PAGE_DETAILS_CASE = "details_case";

    public static final String PAGE_DETAILS_GALLERY = "details_gallery";

    /**
     * 左滑案例详情页
     */
    public static final String CUSTOM_CLICK_TO_CASE = "to_case";


    /**
     * PDF保存本地
     */
    public static final String CUSTOM_CLICK_SAVE_LOCAL = "save_local";

    /**
     * 保存图片
     */
    public static final String CUSTOM_SAVE_PHOTO = "save_photo";


    /**
     * 立即免费设计
     */
    public static final String CUSTOM_CLICK_FREE_DESIGN = "free_design";


    /**
     * The value drops only the PAGE_ prefix from the field name.
     */
    public static final String PAGE_USER_FAVORITE_CASE_LIST = "user_favorite_case_list";

    public static final String PAGE_USER_FAVORITE_PHOTO_LIST = "user_favorite_photo_list";

    /**
     * 个人信息页
     */
    public static final String PAGE_ACCOUNT_USER_INFO = "account_user_info";

    /**
     * 登录页
     */
    public static final String PAGE_ACCOUNT_LOGIN = "account_login";

    /**
     * 注册
     */
    public static final String PAGE_ACCOUNT_REGISTER = "account_register";

    /**
     * 重置密码第一步
     */
    public static final String PAGE_ACCOUNT_RESET_PWD_1 = "account_reset_pwd_1";

    /**
     * 重置密码
     */
    public static final String PAGE_ACCOUNT_RESET_PWD = "account_reset_pwd";

    /**
     * 修改密码
     */
    public static final String PAGE_ACCOUNT_MODIFY_PWD = "account_modify_pwd";

    /**
     * 修改手机号
     */
    public static final String PAGE_ACCOUNT_MODIFY_MOBILE = "account_modify_mobile";

    /**
     * 来源条目类型/id
     */
    public static final String ORIGIN_ITEM_TYPE = "origin_item_type";
    /**
     * ORIGIN_ITEM_ID pairs with ORIGIN_ITEM_TYPE under the doc comment above it.
     */
    public static final String ORIGIN_ITEM_ID = "origin_item_id";

    // 报价申请
    public static final String PAGE_APPLY_PRICE_ORDER = "apply_price_order";
    //文章
    public static final String PAGE_WEBVIEW_DETAIL = "webview_detail";
    // 效果图详情-用户列表
    public static final String PAGE_DETAILS_GALLERY_USER_LIST = "details_gallery_user_list";
    // 案例详情-用户列表
    public static final String PAGE_DETAILS_CASE_USER_LIST = "details_case_user_list";
    // 设计师详情
    public static final String PAGE_DETAILS_DESIGNER = "details_designer";

    /**
     * 分享事件
     */
    public static final String CUSTOM_CLICK_SHARE = "share";

    /**
     * 点赞事件
     */
    public static final String CUSTOM_CLICK_FAVORITE = "favorite";

    /**
     * 定位
     */
    public static final String LOCATION = "location";

    /**
     * 用户点击面板控制按钮
     */
    public static final String CUSTOM_CLICK_IMAGE_SHOW_CONTROL = "show_control";

    /**
     * 用户点击隐藏面板按钮
     */
    public static final String CUSTOM_CLICK_IMAGE_HIDE_CONTROL = "hide_control";

    /**
     * 设置页点击事件
     */
    public static final String CUSTOM_CLICK_ABOUTUS = "aboutus";

    /**
     * Like CUSTOM_CLICK_ABOUTUS, these values keep only the part after CUSTOM_CLICK_, e.g.
     * "clear_cache".
     */
    public static final String CUSTOM_CLICK_CLEAR_CACHE = "clear_cache";

    public static final String CUSTOM_CLICK_FEEDBACK = "feedback";

    public static final String CUSTOM_CLICK_RATE = "rate";

    public static final String CUSTOM_CLICK_SERVICE = "service";

    /**
     * This is the one CUSTOM_SERVER_ name here; its value, "service_call_phone", does not follow
     * the field name.
     */
    public static final String CUSTOM_SERVER_CALL_PHONE = "service_call_phone";

    public static final String CUSTOM_CLICK_SKIP = "skip";

    public static final String CUSTOM_CLICK_AD_DETAIL = "ad_detail";

    /**
     * Here the value keeps "event_click_image_ai", unlike the shorter CUSTOM_CLICK_ values above.
     */
    public static final String CUSTOM_CLICK_EVENT_CLICK_IMAGE_AI = "event_click_image_ai";

    // 统计事件

    /**
     * 补充统计用户点击登录、联系过客服、投过单或预约过免费设计师事件
     */
    public static final String EVENTS_SUB_TYPE_GET_USER_CLUE = "get_user_clue";

    /**
     * A key name only; the list itself is supplied by whoever records the event.
     */
    public static final String USER_LIST = "user_list";


    /**
     * app事件key
     */

    public static final String SYS_UI_SHOW_ADVERTISEMENT = "__sys_ui_show_advertisement";

    /**
     * The SYS_ constants take their value from the field name in lower case with two leading
     * underscores, so "__sys_…" strings stand apart from every other value in the class.
     */
    public static final String SYS_UI_REAL_SHOW_ADVERTISEMENT = "__sys_ui_real_show_advertisement";

    public static final String SYS_UI_CLICK_ADVERTISEMENT = "__sys_ui_click_advertisement";

    public static final String SYS_PUSH_MSG = "__sys_push_msg";

    /**
     * These are bare parameter keys; each value is its field name in lower case.
     */
    public static final String TYPE = "type";

    public static final String TITLE = "title";

    public static final String NAME = "name";

    public static final String URL = "url";

    public static final String OPEN_TIME = "open_time";

    /**
     * LATITUDE and LONGITUDE are only key names; the coordinates are supplied by the caller.
     */
    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String PHONE = "phone";

    /**
     * HOUSE_AREA is a key name like the ones above it; the class holds no area value.
     */
    public static final String HOUSE_AREA = "house_area";

    /**
     * 首页广告
     */
    public static final String PAGE_AD_RECOMMEND = "page_ad_recommend";
}
