/*
 * Seeds the "Devices" preferences before init and records every report to check two phases. First
 * come the saved copies, still with "---" as distance and the old texts. Then, once the main
 * looper is idled, come fresh copies from the guide service whose coverage values replace the
 * saved ones.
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

/** The saved beacons are reported at start, then replaced by fresh copies. */
@RunWith(RobolectricTestRunner.class)
public class BleSavedBeaconsTest {
    /**
     * Two saved beacons, minors 1 and 2 of major 10001, with coverage 4 and 7; the fresh answer
     * carries 5 and 8, which tells the two reports apart.
     */
    static final String SAVED = "[{\"major\":\"10001\",\"minor\":\"1\",\"coverage\":\"4\",\"timeStamp\":1700000000000,"
            + "\"contentInfo\":[{\"language\":\"en\",\"contentText\":\"Old text\",\"imageUrl\":[]}]},"
            + "{\"major\":\"10001\",\"minor\":\"2\",\"coverage\":\"7\",\"timeStamp\":1700000000000,"
            + "\"contentInfo\":[{\"language\":\"en\",\"contentText\":\"Old pier\",\"imageUrl\":[]}]}]";

    @Rule
    public final BeaconRadio radio = new BeaconRadio();
    /**
     * Every report is kept, not just the latest; the callback and the conditions below touch the
     * list only inside synchronized blocks on the list itself.
     */
    private final List<List<BeaconInfo>> reports = new ArrayList<>();

    @Test
    public void savedBeaconsAreReportedThenRefreshed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Devices", Context.MODE_PRIVATE).edit().putString("data", SAVED).commit();
        BleManager.init(context);
        BleManager.getInstance().setBeaconsInfoCallback(beacons -> {
            synchronized (reports) {
                reports.add(new ArrayList<>(beacons));
            }
        });
        // The main looper is not idled yet, so the guide service's answer is not handled yet.
        BeaconRadio.waitFor(() -> !reports.isEmpty(), false);
        List<BeaconInfo> first = reports.get(0);
        assertEquals(2, first.size());
        assertEquals("---", first.get(0).getDistance());
        assertEquals("Old text", first.get(0).getAudioInfo("en").getContentText());

        // Waits for coverage "5" on the first entry of the newest report, the sign that the
        // service answer has been applied.
        BeaconRadio.idleUntil(() -> {
            synchronized (reports) {
                return "5".equals(reports.get(reports.size() - 1).get(0).getCoverage());
            }
        });
        List<BeaconInfo> fresh = reports.get(reports.size() - 1);
        assertEquals(2, fresh.size());
        assertEquals("8", fresh.get(1).getCoverage());
        assertEquals("North gate. The stone bridge ahead is four hundred years old.",
                fresh.get(0).getAudioInfo("en").getContentText());
    }
}
