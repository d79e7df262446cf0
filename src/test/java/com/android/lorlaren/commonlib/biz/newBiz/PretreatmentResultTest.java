/*
 * Checks the response pre-processing step on its own, without the stub server. The step returns
 * the response it is given and posts control options on the default EventBus, posting defaults
 * when the response has none. The test subscribes itself before each test and unsubscribes after,
 * so a stale subscriber does not collect posts from one test.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.CtrlOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PretreatmentResultTest {
    private final List<CtrlOptions> posted = new ArrayList<>();

    @Subscribe
    public void onCtrlOptions(CtrlOptions options) {
        posted.add(options);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void handsCtrlOptionsOnAndDefaultsBothTabFlagsToZero() {
        BaseResponse<String> withOptions = new BaseResponse<>();
        CtrlOptions options = new CtrlOptions();
        options.setTab_photo_up("1");
        withOptions.setCtrl_options(options);
        assertSame(withOptions, new PretreatmentResult<String>().call(withOptions));
        // EventBus delivers on the posting thread by default, so the options arrive before call
        // returns, and the posted object is the very same instance.
        assertSame(options, posted.get(0));

        // A response without options still posts a new options object, with both tab flags set to
        // "0".
        new PretreatmentResult<String>().call(new BaseResponse<String>());
        assertEquals(2, posted.size());
        assertEquals("0", posted.get(1).getTab_photo_up());
        assertEquals("0", posted.get(1).getTab_subject_up());
    }
}
