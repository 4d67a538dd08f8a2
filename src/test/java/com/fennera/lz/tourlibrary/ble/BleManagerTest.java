/*
 * Checks the whole scan path once. Of three advertised beacons, the guide service details only
 * two; these must be reported as minor 1 then minor 2 and saved under "data" in the "Devices"
 * preferences. A second sighting must smooth the distance, and stopping the scan must remove the
 * scanner's callback.
 */
package com.fennera.lz.tourlibrary.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.fennera.lz.tourlibrary.R;
import com.fennera.lz.tourlibrary.network.model.BeaconInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby beacons found by the scan, detailed by the guide service, saved and reported. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    @Rule
    public final BeaconRadio radio = new BeaconRadio();
    /**
     * volatile because the callback swaps in a new list that the test thread then reads.
     */
    private volatile List<BeaconInfo> reported = new ArrayList<>();

    /**
     * Finds the reported beacon with that minor, or null if there is none.
     */
    private BeaconInfo reported(String minor) {
        for (BeaconInfo info : reported) {
            if (info.getMinor().equals(minor)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void nearbyBeaconsWithAudioAreReportedAndSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BleManager.init(context);
        // Robolectric's device has no Bluetooth LE feature: init shows the tip and goes on.
        assertEquals(context.getString(R.string.main_activity_tip_4), ShadowToast.getTextOfLatestToast());
        BleManager.getInstance().setBeaconsInfoCallback(beacons -> reported = new ArrayList<>(beacons));
        BleManager.getInstance().scanLeDevice(true);

        BeaconRadio.advertise(context, 10001, 1, -65);
        BeaconRadio.advertise(context, 10001, 3, -65); // the guide service holds no audio for it
        BeaconRadio.advertise(context, 10001, 2, -65);
        // Minor 3 never joins the report, so the wait ends at two entries.
        BeaconRadio.idleUntil(() -> reported.size() == 2);
        assertEquals("1", reported.get(0).getMinor());
        assertEquals("2", reported.get(1).getMinor());
        assertEquals("The boat pier, where the ferries leave for the island.",
                reported.get(1).getAudioInfo("en").getContentText());
        String saved = new SharedPreferenceUtil(context, "Devices").getDataList("data");
        assertTrue(saved, saved.contains("\"minor\":\"1\"") && saved.contains("\"minor\":\"2\""));

        // A nearer second sighting: the largest reading (the first) is dropped from one slot.
        BeaconRadio.advertise(context, 10001, 1, -62);
        // Worked numbers: 10^(6/20) ≈ 1.995 m at -65 and 10^(3/20) ≈ 1.413 m at -62, so the
        // expected distance is 0.7 × 1.995 + 0.3 × 1.413 ≈ 1.820 m.
        double first = Utils.calculateAccuracy(BeaconRadio.MEASURED_POWER, -65);
        double second = Utils.calculateAccuracy(BeaconRadio.MEASURED_POWER, -62);
        // The distance is only checked once it is set, which the test waits for.
        BeaconRadio.idleUntil(() -> reported(("1")).getDistance() != null);
        assertEquals(0.7 * first + 0.3 * second, Double.parseDouble(reported("1").getDistance()), 1e-9);
        assertTrue(reported("1").getTimeStamp() > 0);

        BleManager.getInstance().scanLeDevice(false);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stopping the scan must unregister the callback that advertise relies on.
        assertTrue(shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
