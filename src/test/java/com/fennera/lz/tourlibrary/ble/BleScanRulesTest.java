/*
 * Feeds advertisements for a beacon the guide service knows, each breaking one rule, then five
 * sightings of another beacon. It checks that only the latter is reported, with a distance
 * weighted over its four nearest readings.
 */
package com.fennera.lz.tourlibrary.ble;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennera.lz.tourlibrary.network.model.BeaconInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the scan rests on: which advertisements count, and how distances are smoothed. */
@RunWith(RobolectricTestRunner.class)
public class BleScanRulesTest {
    @Rule
    public final BeaconRadio radio = new BeaconRadio();
    private volatile List<BeaconInfo> reported = new ArrayList<>();

    @Test
    public void onlyGuideAdvertsCountAndDistancesAreWeighted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BleManager.init(context);
        BleManager.getInstance().setBeaconsInfoCallback(beacons -> reported = new ArrayList<>(beacons));
        BleManager.getInstance().scanLeDevice(true);

        // Beacon 10002/1, which the guide service knows, in advertisements that must be ignored.
        String mac = "00:80:98:00:02:01";
        byte[] good = BeaconRadio.iBeaconRecord(BeaconRadio.GUIDE_UUID, 10002, 1, true);
        // Same major and minor, but a different UUID.
        BeaconRadio.advertise(context, mac,
                BeaconRadio.iBeaconRecord("E2C56DB5DFFB48D2B060D0F5A71096E0", 10002, 1, true), -65);
        // Right record, but from an address that is not of the 00:80:98:00 form the other
        // advertisements use.
        BeaconRadio.advertise(context, "11:22:33:44:55:66", good, -65);
        BeaconRadio.advertise(context, mac, BeaconRadio.iBeaconRecord(BeaconRadio.GUIDE_UUID, 10002, 1, false), -65);
        BeaconRadio.advertise(context, mac, good, BeaconRadio.MEASURED_POWER - 21); // about 11 m away
        // Cutting to 29 bytes drops the measured-power byte at index 29 and the service data
        // record.
        BeaconRadio.advertise(context, mac, Arrays.copyOf(good, 29), -65); // no measured power
        // Beacon 10001/1 seen five times, each farther away: the fifth, largest, reading is dropped.
        int[] rssi = {-60, -62, -64, -66, -68};
        BeaconRadio.advertise(context, 10001, 1, rssi[0]);
        BeaconRadio.idleUntil(() -> reported.size() == 1);
        assertEquals("1", reported.get(0).getMinor());
        assertEquals("10001", reported.get(0).getMajor());

        double[] d = new double[5];
        for (int i = 0; i < 5; i++) {
            // With measured power -59 the readings are 10^(1/20) to 10^(9/20): about 1.122, 1.413,
            // 1.778, 2.239 and 2.818 m.
            d[i] = Utils.calculateAccuracy(BeaconRadio.MEASURED_POWER, rssi[i]);
            if (i > 0) {
                BeaconRadio.advertise(context, 10001, 1, rssi[i]);
            }
        }
        BeaconRadio.idleUntil(() -> reported.get(0).getDistance() != null);
        // The weights 0.2, 0.25, 0.25 and 0.3 sum to one: 0.224 + 0.353 + 0.445 + 0.672 ≈ 1.694 m,
        // with 2.818 m left out.
        assertEquals(d[0] * 0.2 + d[1] * 0.25 + d[2] * 0.25 + d[3] * 0.3,
                Double.parseDouble(reported.get(0).getDistance()), 1e-9);
    }
}
