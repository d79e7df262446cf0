package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: RefreshEvent <br/>
 * 功能说明: 刷新列表 -  <br/>
 * 实例: new RefreshEvent().<br/>
 */
public class RefreshEvent {

}
