package com.android.lorlaren.commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PhotoKeyWordHistorySPUtilTest {

    @Test
    public void historyKeepsEachWordOnceAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        PhotoKeyWordHistorySPUtil.putOneWordtoHistory(context, "客厅");
        PhotoKeyWordHistorySPUtil.putOneWordtoHistory(context, "卧室");
        PhotoKeyWordHistorySPUtil.putOneWordtoHistory(context, "客厅");
        assertEquals(new HashSet<>(Arrays.asList("客厅", "卧室")),
                new HashSet<>(PhotoKeyWordHistorySPUtil.getAllWords(context)));

        PhotoKeyWordHistorySPUtil.deleteAll(context);
        assertTrue(PhotoKeyWordHistorySPUtil.getAllWords(context).isEmpty());
    }
}
