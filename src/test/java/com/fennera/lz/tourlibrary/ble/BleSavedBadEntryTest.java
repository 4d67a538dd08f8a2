/*
 * Seeds the "Devices" preferences with the saved list of BleSavedBeaconsTest, minus the minor of
 * its second entry, before init. It expects only the first entry to be reported, still without a
 * measured distance.
 */
package com.fennera.lz.tourlibrary.ble;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennera.lz.tourlibrary.network.model.BeaconInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved list with a bad entry: the entries before it are still reported. */
@RunWith(RobolectricTestRunner.class)
public class BleSavedBadEntryTest {
    @Rule
    public final BeaconRadio radio = new BeaconRadio();
    private volatile List<BeaconInfo> reported;

    @Test
    public void entriesBeforeABadOneAreKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Removing the key together with its comma leaves valid JSON, so only the second entry is
        // bad.
        String saved = BleSavedBeaconsTest.SAVED.replace("\"minor\":\"2\",", "");
        context.getSharedPreferences("Devices", Context.MODE_PRIVATE).edit().putString("data", saved).commit();
        BleManager.init(context);
        BleManager.getInstance().setBeaconsInfoCallback(beacons -> reported = new ArrayList<>(beacons));
        // reported starts null, so this waits for the first callback of any kind.
        BeaconRadio.waitFor(() -> reported != null, false);
        assertEquals(1, reported.size());
        assertEquals("1", reported.get(0).getMinor());
        assertEquals("---", reported.get(0).getDistance());
    }
}
