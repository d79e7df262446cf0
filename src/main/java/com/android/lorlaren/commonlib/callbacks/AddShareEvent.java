package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: AddShareEvent <br/>
 * 功能说明: 增加分享次数 -  <br/>
 * 实例: new AddShareEvent().<br/>
 */
public class AddShareEvent {
    public AddShareEvent() {
    }
}
