package com.fennera.lz.tourlibrary.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.fennera.lz.tourlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BleManagerInitTest {
    @Test
    public void initWithoutBleFeatureShowsTipAndHandsOutInstance() {
        Context context = RuntimeEnvironment.getApplication();
        BleManager.init(context);
        assertEquals(context.getString(R.string.main_activity_tip_4), ShadowToast.getTextOfLatestToast());
        assertNotNull(BleManager.getInstance());
    }
}
