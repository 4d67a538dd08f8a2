package com.fennera.lz.tourlibrary.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import guide.GuideServiceStub;

import org.junit.rules.ExternalResource;

/**
 * Plays the Bluetooth radio's part: iBeacon advertisements handed to the registered scan callback.
 * As a rule, it starts the stand-in guide service before each test, and stops BleManager's timers
 * and the stand-in after.
 */
public class BeaconRadio extends ExternalResource {
    /**
     * Adverts with any other UUID are ignored by the scan.
     */
    public static final String GUIDE_UUID = "FDA50693A4E24FB1AFCFC6EB07647825";
    /**
     * Written into byte 29. An RSSI equal to it reads as 1 m.
     */
    public static final int MEASURED_POWER = -59;
    private GuideServiceStub stub;

    @Override
    protected void before() throws Throwable {
        stub = GuideServiceStub.start();
    }

    @Override
    protected void after() {
        try {
            // The timers are static, so without cancelling them they would keep running into later
            // tests in the same JVM.
            stopTimers();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        stub.stop();
    }

    /** An iBeacon record (flags, Apple's manufacturer data) followed by a 0x16 service data record. */
    public static byte[] iBeaconRecord(String uuid, int major, int minor, boolean serviceData) {
        // 3 bytes of flags plus 27 of manufacturer record make 30. The service data record adds 4.
        byte[] record = new byte[serviceData ? 34 : 30];
        // 0x1A = 26 bytes follow the length: type, company id 2, 0x02 0x15 2, UUID 16, major 2,
        // minor 2, power 1. 0x15 = 21 counts the last four.
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 16; i++) {
            // uuid must be 32 hex digits with no dashes, or substring or parseInt throws.
            record[9 + i] = (byte) Integer.parseInt(uuid.substring(i * 2, i * 2 + 2), 16);
        }
        // Big-endian, low 16 bits only: 10001 = 0x2711 gives 0x27, 0x11.
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        // (byte) -59 is 0xC5, read back as a signed byte.
        record[29] = (byte) MEASURED_POWER;
        if (serviceData) {
            // Length 3 covers the 0x16 type and its two data bytes.
            byte[] tail = {0x03, 0x16, (byte) 0xAA, (byte) 0xFE};
            System.arraycopy(tail, 0, record, 30, tail.length);
        }
        return record;
    }

    /** Hands one advertisement to the scan callback that BleManager registered. */
    public static void advertise(Context context, String mac, byte[] record, int rssi) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Takes the first registered callback and throws NoSuchElementException if no scan is
        // running.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), rssi, 0));
    }

    public static void advertise(Context context, int major, int minor, int rssi) {
        // The MAC takes the low bytes of major and minor, so 10001/1 gives 00:80:98:00:11:01.
        // Pairs sharing those bytes share a MAC.
        advertise(context, String.format("00:80:98:00:%02X:%02X", major & 0xff, minor & 0xff), iBeaconRecord(GUIDE_UUID, major, minor, true), rssi);
    }

    /** Cancels BleManager's timers, which nothing in it stops. */
    private static void stopTimers() throws ReflectiveOperationException {
        for (String name : new String[] {"mTimer", "timerGetInfo"}) {
            Field timer = BleManager.class.getDeclaredField(name);
            timer.setAccessible(true);
            ((Timer) timer.get(null)).cancel();
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, true);
    }

    /** Waits for at most ten seconds until the condition holds, idling the main looper or not. */
    public static void waitFor(BooleanSupplier condition, boolean idle) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Checked once more, so a timeout fails here rather than passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
