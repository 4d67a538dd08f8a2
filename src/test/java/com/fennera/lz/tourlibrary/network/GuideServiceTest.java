/*
 * Runs each call of the guide service against GuideServiceStub, started once for the class, and
 * checks which ResponseHandler method each outcome reaches. Successes arrive with the parsed
 * response, and a refusal arrives as a failure with a toast. A missing path, a request to another
 * host and a malformed query arrive as connect errors, and a mismatched response class as a parse
 * error. Timeouts and unreachable servers go to their own methods. Each call hands a fresh
 * Recorder to BeaconiceAPI or to NetProxy directly, then idles the main looper until the first
 * handler method has run.
 */
package com.fennera.lz.tourlibrary.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.fennera.lz.tourlibrary.ble.BeaconRadio;
import com.fennera.lz.tourlibrary.network.model.AllAreaInfo;
import com.fennera.lz.tourlibrary.network.model.BeaconInfo;
import com.fennera.lz.tourlibrary.network.req.AppVersionReq;
import com.fennera.lz.tourlibrary.network.req.OneAreaInfoReq;
import com.fennera.lz.tourlibrary.network.rsp.AllAreaInfoResponse;
import com.fennera.lz.tourlibrary.network.rsp.AppVersionResponse;
import com.fennera.lz.tourlibrary.network.rsp.BeaconArrayInfoResponse;
import com.fennera.lz.tourlibrary.network.rsp.LocationResponse;
import com.fennera.lz.tourlibrary.network.rsp.OneAreaInfoResponse;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import guide.GuideServiceStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The guide service's calls through BeaconiceAPI and NetProxy, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideServiceTest {
    /**
     * Shared by every test of the class, from startStub to stopStub.
     */
    private static GuideServiceStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = GuideServiceStub.start();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** Keeps which handler method ran first, its message's obj and how many messages came. */
    static class Recorder extends ResponseHandler {
        /**
         * Name of the first handler method that ran; later calls overwrite neither it nor obj.
         */
        String done;
        Object obj;
        /**
         * Counts doneAfter calls, which the timeout case expects to be exactly one.
         */
        int messages;

        Recorder() {
            super(RuntimeEnvironment.getApplication(), "test ");
        }

        private void record(String what, Message msg) {
            if (done == null) {
                done = what;
                obj = msg.obj;
            }
        }

        @Override
        protected void doneSuccess(Context ctx, Message msg) {
            record("success", msg);
        }

        @Override
        protected void doneAfter(Context ctx, Message msg) {
            messages++;
        }

        @Override
        protected void doneFailure(Context ctx, Message msg) {
            record("failure", msg);
            // super keeps the base behaviour, the toast that the refused area lookup checks.
            super.doneFailure(ctx, msg);
        }

        @Override
        protected void doneConnectException(Context ctx, Message msg) {
            record("connect", msg);
        }

        @Override
        protected void doneNoNetwork(Context ctx, Message msg) {
            record("noNetwork", msg);
        }

        @Override
        protected void doneTimeoutException(Context ctx, Message msg) {
            record("timeout", msg);
        }

        @Override
        protected void doneParseException(Context ctx, Message msg) {
            record("parse", msg);
        }

        Recorder await(String expected) throws InterruptedException {
            // Idles the main looper until some handler method has run, for up to ten seconds, then
            // fails unless that method is the expected one.
            BeaconRadio.idleUntil(() -> done != null);
            assertEquals(expected, done);
            return this;
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A BeaconInfo with only major and minor set.
     */
    private static BeaconInfo beacon(String major, String minor) {
        BeaconInfo info = new BeaconInfo();
        info.setMajor(major);
        info.setMinor(minor);
        return info;
    }

    @Test
    public void allAreas() throws Exception {
        Recorder handler = new Recorder();
        BeaconiceAPI.getAllArea(context(), handler);
        AllAreaInfo areas = ((AllAreaInfoResponse) handler.await("success").obj).getAllAreaInfo();
        assertEquals(2, areas.getAdvert().getImageUrl().length);
        assertEquals("Lakeside Park", areas.getAreaInfo().get(0).getOwner());
        assertEquals("Old Town", areas.getAreaInfo().get(1).getOwner());
        assertEquals("zh", areas.getAreaInfo().get(1).getAudioInfo().get(1).getLanguage());
    }

    @Test
    public void beaconsInfoInTheOrderAsked() throws Exception {
        Recorder handler = new Recorder();
        BeaconiceAPI.getBeaconsInfo(context(), handler,
                Arrays.asList(beacon("10001", "2"), beacon("9", "9"), beacon("10001", "1")));
        ArrayList<BeaconInfo> beacons = ((BeaconArrayInfoResponse) handler.await("success").obj).getBeaconArrayInfo();
        assertEquals(2, beacons.size());
        assertEquals("2", beacons.get(0).getMinor());
        assertEquals("8", beacons.get(0).getCoverage());
        assertEquals("1", beacons.get(1).getMinor());
        assertEquals("North gate. The stone bridge ahead is four hundred years old.",
                beacons.get(1).getAudioInfo("en").getContentText());
    }

    @Test
    public void oneAreaInTheLanguageAskedAndUnknownIdRefused() throws Exception {
        Recorder handler = new Recorder();
        // NetProxy is used directly with the response class, since the request here is built from
        // a language and an area id.
        new NetProxy(context(), handler, OneAreaInfoResponse.class)
                .request(NetDefine.oneAreaInfo, new OneAreaInfoReq("zh", "2"));
        AllAreaInfo.AreaInfo area = ((OneAreaInfoResponse) handler.await("success").obj).getAreaInfo();
        assertEquals("Old Town", area.getOwner());
        // Asked in zh, the area comes back with its one zh audio entry, though the area list holds
        // more than one language for it.
        assertEquals(1, area.getAudioInfo().size());
        assertEquals("狭窄的小巷和上个世纪的茶馆。", area.getAudioInfo().get(0).getContentText());

        Recorder refused = new Recorder();
        new NetProxy(context(), refused, OneAreaInfoResponse.class)
                .request(NetDefine.oneAreaInfo, new OneAreaInfoReq("en", "99"));
        refused.await("failure");
        // The toast is the Recorder's "test " prefix, then "Error:" and the service's message.
        assertEquals("test Error:No scenic area 99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appVersion() throws Exception {
        Recorder handler = new Recorder();
        BeaconiceAPI.getAppVersion(context(), handler);
        AppVersionResponse version = (AppVersionResponse) handler.await("success").obj;
        assertEquals(12, version.getAppVersionInfo().getVersionCode());
        assertEquals("2.3.0", version.getAppVersionInfo().getVersionName());
    }

    @Test
    public void placeOfAPosition() throws Exception {
        Recorder pier = new Recorder();
        // Each position is "latitude,longitude"; two positions name two places.
        BeaconiceAPI.getLocation(context(), pier, "30.2400,120.1600");
        LocationResponse answer = (LocationResponse) pier.await("success").obj;
        assertEquals("Boat Pier, Lakeside Park", answer.getLocationTypeInfos().get(0).getFormatted_address());

        Recorder tower = new Recorder();
        BeaconiceAPI.getLocation(context(), tower, "30.2520,120.1690");
        answer = (LocationResponse) tower.await("success").obj;
        assertEquals("Drum Tower, Old Town", answer.getLocationTypeInfos().get(0).getFormatted_address());
        assertArrayEquals(new String[] {"tourist_attraction"}, answer.getLocationTypeInfos().get(0).getTypes());

        Recorder malformed = new Recorder();
        BeaconiceAPI.getLocation(context(), malformed, "north");
        // A position that is not two numbers gets an error answer that arrives as a connect error,
        // with its text as obj.
        assertEquals("latlng must be two numbers: latlng=north", malformed.await("connect").obj);
    }

    @Test
    public void requestErrorsReachTheirHandlerMethod() throws Exception {
        Recorder notFound = new Recorder();
        new NetProxy(context(), notFound, AppVersionResponse.class)
                .request(NetDefine.HeadUrl + "/nowhere", new AppVersionReq());
        // An unknown path also ends in doneConnectException, with the service's text as obj.
        assertEquals("No such path: /nowhere", notFound.await("connect").obj);

        Recorder otherStatus = new Recorder();
        new NetProxy(context(), otherStatus, AppVersionResponse.class)
                .request("http://elsewhere.example/", new AppVersionReq());
        // A request to a host other than the service gets the fixed NetError value instead of a
        // text.
        assertEquals(NetError.SER_CONNET_FAILED, otherStatus.await("connect").obj);

        // "data" of the version answer is an object, not the array of beacons that this class expects.
        Recorder notExpected = new Recorder();
        new NetProxy(context(), notExpected, BeaconArrayInfoResponse.class)
                .request(NetDefine.appVersionInfo, new AppVersionReq());
        // The answer reaches the client but does not fit the class given to NetProxy, so it ends
        // as a parse error.
        notExpected.await("parse");

        Recorder timeout = new Recorder();
        NetProxy proxy = new NetProxy(context(), timeout, AppVersionResponse.class);
        // The error listener is private; reflection lets the test hand it a Volley TimeoutError
        // without waiting out a real timeout.
        Field errorListener = NetProxy.class.getDeclaredField("mErrorListener");
        errorListener.setAccessible(true);
        ((Response.ErrorListener) errorListener.get(proxy)).onErrorResponse(new TimeoutError());
        assertEquals(NetError.CONNET_TIMEOUT, timeout.await("timeout").obj);
        // A single error must give exactly one doneAfter call.
        assertEquals(1, timeout.messages);

        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing the socket at once leaves a port that
        // nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Recorder noServer = new Recorder();
            BeaconiceAPI.getAppVersion(context(), noServer);
            // With no reachable server the call must end in doneNoNetwork with
            // NetError.NO_INTERNET.
            assertEquals(NetError.NO_INTERNET, noServer.await("noNetwork").obj);
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests on the
            // dead port.
            System.setProperty("http.proxyPort", port);
        }
    }
}
