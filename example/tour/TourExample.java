/*
 * Drives the library end to end the way an app would, in one Robolectric test. It starts
 * GuideServiceStub, initialises BleManager with a callback that prints each reported beacon,
 * starts the scan, feeds one advertisement through BeaconRadio and asks BeaconiceAPI for the area
 * list. Nothing handles the queued work until the loop idles the main looper, so the prints appear
 * during those idle rounds. The scan and the stub are then stopped.
 */
package tour;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.fennera.lz.tourlibrary.ble.BeaconRadio;
import com.fennera.lz.tourlibrary.ble.BleManager;
import com.fennera.lz.tourlibrary.network.BeaconiceAPI;
import com.fennera.lz.tourlibrary.network.ResponseHandler;
import com.fennera.lz.tourlibrary.network.model.AllAreaInfo;
import com.fennera.lz.tourlibrary.network.model.AudioInfo;
import com.fennera.lz.tourlibrary.network.model.BeaconInfo;
import com.fennera.lz.tourlibrary.network.rsp.AllAreaInfoResponse;

import guide.GuideServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls tourlibrary as an app would, with Robolectric as its host and the stand-in in stubs/ as the
 * guide service. Run it with: mvn -B test -Dtest=TourExample
 */
@RunWith(RobolectricTestRunner.class)
public class TourExample {
    @Test
    public void run() throws Exception {
        GuideServiceStub stub = GuideServiceStub.start();
        Context context = RuntimeEnvironment.getApplication();

        BleManager.init(context);
        BleManager.getInstance().setBeaconsInfoCallback(beacons -> {
            for (BeaconInfo beacon : beacons) {
                AudioInfo audio = beacon.getAudioInfos().get(0);
                System.out.println("beacon " + beacon.getMajor() + "/" + beacon.getMinor() + ", distance "
                        + beacon.getDistance() + ": [" + audio.getLanguage() + "] " + audio.getContentText());
            }
        });
        // The scan has to be on before advertise, which hands the record to the first registered
        // scan callback and finds none otherwise.
        BleManager.getInstance().scanLeDevice(true);
        // The radio's part: beacon 10001/1 advertises, about 2 m away.
        BeaconRadio.advertise(context, 10001, 1, -65);

        BeaconiceAPI.getAllArea(context, new ResponseHandler(context, "area list ") {
            @Override
            protected void doneSuccess(Context ctx, Message msg) {
                for (AllAreaInfo.AreaInfo area : ((AllAreaInfoResponse) msg.obj).getAllAreaInfo().getAreaInfo()) {
                    System.out.println("area " + area.getOwner());
                }
            }
        });

        // Sixty rounds of 50 ms, about three seconds, each running what is queued on Robolectric's
        // main looper so that messages posted to it get handled here.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BleManager.getInstance().scanLeDevice(false);
        stub.stop();
    }
}
