package com.android.lorlaren.commonlib.pages.hotCity;

/**
 * 定位状态
 */
public class LocateState {
    /** 定位中 */
    public static final int LOCATING = 111;
    /** 定位成功 */
    public static final int SUCCESS = 888;
    /** 定位失败 */
    public static final int FAILED = 666;
}
