package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: MainListParamEvent <br/>
 * 功能说明: - 搜索列表参数 <br/>
 *
 */
public class MainListParamEvent {
    /**
     * 搜索关键字或标签
     */
    public final String condition_key;
    /**
     * 案例来源/图库来源
     */
    public final String id;
    /**
     * 案例/图库
     */
    public final int type;
    public static final int CASE_TYPE = 1;//案例
    public static final int PHOTO_TYPE = 2;//图库

    public MainListParamEvent(String condition_key, String id, int type) {
        this.condition_key = condition_key;
        this.id = id;
        this.type = type;
    }
}
