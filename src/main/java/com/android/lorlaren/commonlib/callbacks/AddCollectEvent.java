package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: AddCollectEvent <br/>
 * 实例: new AddCollectEvent().<br/>
 */
public class AddCollectEvent {
    public AddCollectEvent() {
    }
}
