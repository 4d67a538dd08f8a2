package com.fennera.lz.tourlibrary.ble;

public class Utils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two characters a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        // An empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops sign extension: (byte) 0xA5 is -91, and without it v >>> 4 would
            // index far past the table. 0xA5 gives "A5".
            int v = bytes[i] & 0xff;
            hexChars[i * 2] = HEX[v >>> 4];
            hexChars[i * 2 + 1] = HEX[v & 0x0f];
        }
        return new String(hexChars);
    }

    /**
     * Distance in metres from the power measured at 1 m and the received RSSI (free-space path
     * loss: the power falls by 20 dB for each tenfold distance).
     */
    public static double calculateAccuracy(int measuredPower, int rssi) {
        // With measured power -59 and RSSI -65: 10^(6/20) ≈ 2.0 m. An RSSI equal to the measured
        // power gives 1 m; a stronger one gives less.
        return Math.pow(10, (measuredPower - rssi) / 20.0);
    }

    /**
     * One length-prefixed record of the scan record.
     */
    public static class AdvertData {
        /**
         * The length counts the type byte plus the data.
         */
        byte len;

        byte type;

        byte[] data;

        public void setLen(byte len) {
            this.len = len;
        }

        public byte getType() {
            return type;
        }

        public void setType(byte type) {
            this.type = type;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }
}
