/*
 * Scans Bluetooth LE advertisements, keeps only iBeacon-style packets that carry the configured
 * UUID and a matching device address, and smooths each beacon's estimated distance. It keeps two
 * shared lists: nearbyList holds every beacon seen, and beaconArrayInfo holds beacons whose
 * details came back from BeaconiceAPI with audio content. init must run first. It gets the
 * adapter, picks a scanner, builds the response handlers, reloads saved beacons and starts two
 * one-second timers. Scan results feed nearbyList and a five-slot distance ring per beacon.
 * GetInfoTask requests details for newly seen beacons, and updateBeaconsInfo pushes
 * beaconArrayInfo to the registered callback. All state is static and is touched by the scan
 * callback and both timer threads.
 */
package com.fennera.lz.tourlibrary.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennera.lz.tourlibrary.R;
import com.fennera.lz.tourlibrary.network.BeaconiceAPI;
import com.fennera.lz.tourlibrary.network.ResponseHandler;
import com.fennera.lz.tourlibrary.network.model.AudioInfo;
import com.fennera.lz.tourlibrary.network.model.BeaconInfo;
import com.fennera.lz.tourlibrary.network.rsp.BeaconArrayInfoResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BleManager {
    private static BluetoothAdapter mBluetoothAdapter;//蓝牙在这里
    private static Context mContext;//上下文

    /**
     * Each restart replaces this field with a new Timer rather than rescheduling, because a
     * cancelled java.util.Timer rejects further schedule calls with IllegalStateException.
     */
    private static Timer timerGetInfo = new Timer();

    // 更多的蓝牙管理相关全局变量设置请写在这里
    public static String SCAN_UUID_STRING = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";  // 过滤对应的UUID
    /**
     * Length of each beacon's distance ring. getValidDistance drops one sample and applies exactly
     * four weights, so ARRAY_SIZE must stay at one more than the weight count, or the weight index
     * runs past its array.
     */
    public static final int ARRAY_SIZE = 5;
    /**
     * Used as both the first delay and the period of GetInfoTask, so new beacons are batched into
     * at most one detail request per second.
     */
    private static int DELAY_TIME_GET_INFO=1000;//请求延迟1000毫秒
    /**
     * Compared by isSameBeacon as decimal strings, the same form the scan callback builds with
     * major + "".
     */
    public static String mMajor = "";
    public static String mMinor = "";


    /**
     * High-water mark into nearbyList. Entries below this index have already been sent for
     * details, so GetInfoTask only requests entries from here on.
     */
    private static int beaconArraySize = 0;//本次周边数组拥有的指数信标数

    /**
     * Number of beacons reloaded from preferences at startup. The cache response handler uses it
     * to decide whether to replace beaconArrayInfo instead of appending to it.
     */
    private static int cacheArraySize = 0;//缓存的指数信标数

    private static BleManager mBleManager;//蓝牙管理对象

    /**
     * Scratch list of advertisement segments parsed from one packet. It is filled and then cleared
     * inside a single matching onLeScan call.
     */
    private static ArrayList<Utils.AdvertData> advertDataArrayList = new ArrayList<Utils.AdvertData>();//解析指数信标缓存信息
    // 周边指数信标 信息
    private static ArrayList<BeaconInfo> nearbyList = new ArrayList<BeaconInfo>();
    // 已获取详细信息的信标
    private static ArrayList<BeaconInfo> beaconArrayInfo = new ArrayList<BeaconInfo>();



    //==================临时缓存  记录 5个距离，去掉最大值后加权平均
    // 设备ID MAJOR#MINOR#
    // 设备距离记录集合 ==>distance
    private static HashMap<String, double[]> map = new HashMap<String, double[]>();

    // 设备ID MAJOR#MINOR#
    // 当前存储的位置索引
    private static HashMap<String, Integer> mapCurrentIndex = new HashMap<String, Integer>();


    /**
     * Only one listener is kept. Setting a new one replaces the old, and a null value stops the
     * one-second pushes.
     */
    private static OnBeaconsInfoCallback callback;
    /**
     * Hides the difference between the pre-Lollipop startLeScan API and the BluetoothLeScanner
     * API, so scanLeDevice can call either one the same way.
     */
    private interface ScannerApi {
        void startScanning();
        void stopScanning();
    }

    public BleManager() {
    }

    public interface OnBeaconsInfoCallback {
        void onScanCallback(ArrayList<BeaconInfo> beacons);
    }


    /**
     * Returns null until init has completed with a usable adapter, because mBleManager is only
     * assigned at the end of init.
     */
    public static BleManager getInstance() {
        return mBleManager;
    }

    public static void init(Context context) {
        mContext = context;
        // With no adapter, init returns early. The handlers, timers, scanner choice and instance
        // are then never set up, so scanLeDevice and getInstance have nothing to work with.
        if (!turnOnBluetooth(context)) {
            return;
        }
        // API 21 is Android 5.0, where BluetoothLeScanner became available. Older devices fall
        // back to the adapter's LE scan methods.
        scannerApi = (Build.VERSION.SDK_INT < 21) ? scannerApi19 : scannerApi21;
        // Handles the refresh request made by getCacheData for the beacons loaded from
        // preferences. It must exist before getCacheData runs, because that method passes it to
        // the API.
        getCacheBeaconArrayInfoHandler = new ResponseHandler(mContext, ""){
            @Override
            protected void doneSuccess(Context context, Message msg) {
                if(msg!=null){
                    BeaconArrayInfoResponse beaconArrayInfoResponse = (BeaconArrayInfoResponse) msg.obj;
                    ArrayList<BeaconInfo> b=beaconArrayInfoResponse.getBeaconArrayInfo();
                    int l=b.size();
                    int k=0;
                    // k counts removals, so l - k tracks the shrinking size, and i-- re-checks the
                    // element that slid into slot i. For example, audio counts [0,2,0] remove
                    // index 0, then keep the 2, then remove the last entry, leaving one beacon.
                    for(int i = 0; i<l-k; i++){
                        if(b.get(i).getAudioInfos().size()==0){

                            b.remove(i);
                            i--;
                            k++;
                        }
                    }
                    // When the list still holds exactly the cached entries, they are discarded so
                    // the fresh server copies replace them rather than duplicate them. The cached
                    // entries' distances were the placeholder "---".
                    if(beaconArrayInfo.size()==cacheArraySize){

                        beaconArrayInfo.clear();

                    }
                    beaconArrayInfo.addAll(b);
                    // The whole list is saved under "Devices"/"data", which getCacheData reads
                    // back on the next start.
                    SharedPreferenceUtil sharedPreferenceUtil=new SharedPreferenceUtil(context, "Devices");//存起来
                    sharedPreferenceUtil.setDataList("data", beaconArrayInfo);
                    // Cancels the timer that init started and starts a new GetInfoTask after the
                    // cache refresh has landed. A cancelled Timer cannot be reused, so a new one
                    // is created.
                    if (timerGetInfo != null) {
                        timerGetInfo.cancel();//计时器取消
                    }
                    timerGetInfo = new Timer();
                    timerGetInfo.schedule(new GetInfoTask(), DELAY_TIME_GET_INFO, DELAY_TIME_GET_INFO);//发起新请求（接口调用）
                }
            }
            @Override
            protected void doneFailure(Context context, Message msg) {
                super.doneFailure(context, msg);
            }

            @Override
            protected void doneAfter(Context context, Message msg) {
                super.doneAfter(context, msg);
            }
        };
        // Handles detail requests from GetInfoTask for newly seen beacons. Results are appended,
        // with no clearing, so beaconArrayInfo grows as new beacons are found.
        getBeaconArrayInfoHandler = new ResponseHandler(mContext, ""){
            @Override
            protected void doneSuccess(Context context, Message msg) {
                if(msg!=null){
                    BeaconArrayInfoResponse beaconArrayInfoResponse = (BeaconArrayInfoResponse) msg.obj;
                    ArrayList<BeaconInfo> b=beaconArrayInfoResponse.getBeaconArrayInfo();
                    int l=b.size();
                    int k=0;
                    for(int i = 0; i<l-k; i++){
                        if(b.get(i).getAudioInfos().size()==0){
                            b.remove(i);
                            i--;
                            k++;
                        }
                    }

                    beaconArrayInfo.addAll(b);
                    SharedPreferenceUtil sharedPreferenceUtil=new SharedPreferenceUtil(context, "Devices");//存起来
                    sharedPreferenceUtil.setDataList("data", beaconArrayInfo);
                }
            }
            @Override
            protected void doneFailure(Context context, Message msg) {
                super.doneFailure(context, msg);
            }

            @Override
            protected void doneAfter(Context context, Message msg) {
                super.doneAfter(context, msg);
            }
        };

        // Runs after both handlers exist and before the timers start, so the cached beacons are
        // already in nearbyList and below the high-water mark when GetInfoTask first runs.
        getCacheData();//刚开机的时候加载缓存数据

        timerGetInfo = new Timer();
        timerGetInfo.schedule(new GetInfoTask(), DELAY_TIME_GET_INFO, DELAY_TIME_GET_INFO);
        // Starts at delay 0, so the callback, if already set, receives beaconArrayInfo immediately
        // and then every second, even while no scan is running.
        mTimer = new Timer();
        mTimer.schedule(new updateBeaconsInfo(), 0,1000);//1000毫秒更新一次，定时任务
        mBleManager = new BleManager();//创建蓝牙管理对象
    }
    /**
     * scannerApi is only chosen in init, so this must not be called before a successful init.
     */
    public void scanLeDevice(boolean enable) {
        if (mBluetoothAdapter == null) { return; }

        if (enable) { //打开扫描
            scannerApi.startScanning();
        } else {//关闭扫描
            scannerApi.stopScanning();
        }
    }

    private static Timer mTimer = new Timer();//定时更新信标信息
    /**
     * Runs on the Timer thread, not the main thread. The callback receives the live
     * beaconArrayInfo list, which the scan callback and response handlers keep changing.
     */
    private static class updateBeaconsInfo extends TimerTask {//线程  定时更新信标信息onScanCallback（）
        @Override
        public void run() {
            if ((mBluetoothAdapter != null) && (callback != null)) {
                callback.onScanCallback(beaconArrayInfo);
            }
        }
    }

    /**
     * Sends only the tail of nearbyList that has not been requested yet. For example, with 3
     * entries and a mark of 1, entries 1 and 2 are sent and the mark becomes 3.
     */
    private static class GetInfoTask extends TimerTask {//取信息线程 在循环里面获取信标详细信息
        @Override
        public void run() {
            if(beaconArraySize < nearbyList.size()){
                List<BeaconInfo> l=new ArrayList<BeaconInfo>();
                for(int i=beaconArraySize;i<nearbyList.size();i++){
                    l.add(nearbyList.get(i));
                }
                BeaconiceAPI.getBeaconsInfo(mContext, getBeaconArrayInfoHandler, l);
                // The mark advances as soon as the request is sent, not when it succeeds, so a
                // failed request is not retried for those beacons.
                beaconArraySize = nearbyList.size();
            }
        }
    }


//提供函数给主界面类去设置callback，并且是实现onScanCallback函数
    public void setBeaconsInfoCallback(OnBeaconsInfoCallback mCallback) {
        // Stored in the static field, so the listener is shared by every BleManager instance.
        callback = mCallback;
    }

    /**
     * Returns false only when there is no adapter. A missing LE feature just shows a toast, and
     * the method goes on.
     */
    private static boolean turnOnBluetooth(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//有没有4.0
            Toast.makeText(context, R.string.main_activity_tip_4, Toast.LENGTH_SHORT).show();
        }
        final BluetoothManager bluetoothManager =(BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {//设备不支持蓝牙
            Toast.makeText(context, R.string.main_activity_tip_4, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {//关闭的话就打开蓝牙
            // BluetoothAdapter.enable() is asynchronous. The method returns true while the radio
            // may still be turning on.
            mBluetoothAdapter.enable();
        }
        return true;
    }
    private static ScannerApi scannerApi;

    private static ScannerApi scannerApi19 = new ScannerApi() {//在5.0以下系统上扫描蓝牙
            @Override
            public void startScanning() {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
            @Override
            public void stopScanning() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        };
    /**
     * The scanner, settings and callback are created lazily on the first start and then reused.
     * stopScan needs the same ScanCallback object that was passed to startScan.
     */
    private static ScannerApi scannerApi21 = new ScannerApi() {//在5.0以上系统上扫描蓝牙
        BluetoothLeScanner scanner;
        ScanSettings settings;
        ScanCallback callback;

        @TargetApi(21)
        @Override
        public void startScanning() {
            if (scanner == null) {
                scanner = mBluetoothAdapter.getBluetoothLeScanner();
                // Low-latency mode with a report delay of 0 delivers each result as it arrives
                // rather than in batches.
                settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0).build();
                callback = new ScanCallback()
                {
                    // 得扫描结果的时候做一些事情
                    public void onScanResult(int callbackType, ScanResult result) {
                        // Adapts each ScanResult into the legacy (device, rssi, raw record) form,
                        // so both API levels share one parser.
                        mLeScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord()
                                .getBytes());//将处理好的扫描结果给到onLeScan（）
                    }

                    // 得到一系列的扫描结果的时候做一些事情
                    public void onBatchScanResults(List<ScanResult> results) {
                        for (ScanResult result : results) {
                            mLeScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord()
                                    .getBytes());
                        }
                    }
                };
            }
            // A null filter list means no hardware filtering. All UUID and address filtering
            // happens in onLeScan.
            scanner.startScan(null, settings, callback);//开始扫描
        }
        @TargetApi(21)
        @Override
        public void stopScanning() {
            // Nothing to stop if startScanning was never called, since the scanner is created
            // there.
            if (scanner != null) {
                scanner.stopScan(callback);
            }
        }
    };

    /**
     * Expects the ring for this beacon to exist in both maps. The scan callback only calls it
     * after the first sighting has created them.
     */
    static double getValidDistance(int major, int minor) {// 获得有效距离
        double[] dis = map.get(major+"#"+minor+"#");
        double averageDistance = 0.0;
        // Index of the newest sample. Walking from dPosition + 1 around the ring visits samples
        // from oldest to newest.
        int dPosition = mapCurrentIndex.get(major + "#" + minor + "#");
        int maxPosition = 0;// 最大值的索引
        double maxDis = -1;// 数据当中最大的值

        // The strict < keeps the first index of the largest value, so when samples tie only one of
        // them is dropped.
        for (int i = 0; i < dis.length; i++) {
            if (maxDis < dis[i]) {
                maxDis = dis[i];
                maxPosition = i;
            }
        }

        // These weights sum to 1.0, and the newest surviving sample gets the largest weight. For
        // example, dis = [3,1,2,5,4] with newest index 2 drops the 5 and gives 4·0.2 + 3·0.25 +
        // 1·0.25 + 2·0.3 = 2.4.
        double[] proportion =new double[] { 0.2,0.25,0.25,0.3};
        int index = 0;
        for(int i=0;i<dis.length;i++){
            if((dPosition+1+i)%dis.length != maxPosition){
                averageDistance += dis[((dPosition+1+i)%dis.length)]*proportion[index];
                index ++;
            }
        }
        Log.d("BLE", "#################"+minor+"#############" + "averageDistance=" + averageDistance);
        return averageDistance;
    }

    /**
     * Returns true only when both major and minor, written as decimal strings, equal mMajor and
     * mMinor.
     */
    private static boolean isSameBeacon(int major,int minor){
        if (mMajor.equals(major + "") && mMinor.equals(minor + "")) {// 从连接过的数据集中找出来
            return true;
        }else{
            return false;
        }
    }

    /**
     * 初始化读缓存
     */
    private static  ResponseHandler getCacheBeaconArrayInfoHandler;
    /**
     * Rebuilds beacons from the JSON saved by the response handlers. It then sends all of them in
     * one request to refresh their details.
     */
    private static void getCacheData() {
        String string = new SharedPreferenceUtil(mContext, "Devices").getDataList("data");//取出来
        if (string != null) {
            string.trim();
            Log.d("##########", string);
            beaconArrayInfo.clear();
            nearbyList.clear();
            try {
                JSONArray savedBeacons = new JSONArray(string);
                for (int i = 0; i < savedBeacons.length(); i++) {
                    BeaconInfo info = new BeaconInfo();
                    // Each saved object must have timeStamp, major, minor, coverage and
                    // contentInfo. A missing key throws JSONException, which leaves the lists
                    // holding only the beacons parsed before it.
                    info.setTimeStamp(savedBeacons.getJSONObject(i).getLong("timeStamp"));
                    // Placeholder distance until a fresh scan updates this beacon. The scan
                    // callback later overwrites it with a number string.
                    info.setDistance("---");
                    info.setMajor(savedBeacons.getJSONObject(i).getString("major"));
                    info.setMinor(savedBeacons.getJSONObject(i).getString("minor"));
                    info.setCoverage(savedBeacons.getJSONObject(i).getString("coverage"));
                    ArrayList<AudioInfo> audioInfos=listFromJson(savedBeacons.getJSONObject(i).getString("contentInfo"));
                    info.setAudioInfos(audioInfos);

                    beaconArrayInfo.add(info);
                    nearbyList.add(info);

                }
                // Both counters are set to the cached count, so GetInfoTask skips these beacons
                // and the cache handler can tell when only cached entries are present.
                beaconArraySize = nearbyList.size();
                cacheArraySize = nearbyList.size();
                // 请求缓存
                BeaconiceAPI.getBeaconsInfo(mContext, getCacheBeaconArrayInfoHandler, nearbyList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static  ResponseHandler getBeaconArrayInfoHandler;


    /**
     * 将JSON字符串转换为ArrayList
     */
    public static  ArrayList<AudioInfo> listFromJson(String jsonArray) {
        // contentInfo holds a JSON array stored as a string, and Gson turns it into AudioInfo
        // objects using the generic type captured by TypeToken.
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<AudioInfo>>() {}.getType();
        ArrayList<AudioInfo> list = gson.fromJson(jsonArray, listType);
        return list;
    }

    //==============================蓝牙扫描回调，非常重要=========================================
    private static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device,int rssi, byte[] scanRecord) {
            if (scanRecord == null) {
                return;
            }
            Log.d("BLE",Utils.bytesToHex(scanRecord));//解析蓝牙扫描结果
            // The search checks offsets 2 through 5 for the two marker bytes, which allows for a
            // few bytes of variable data before the beacon payload.
            int startByte = 2;
            boolean patternFound = false;
            // startByte + 3 < length keeps both marker reads inside the record.
            while (startByte <= 5 && startByte + 3 < scanRecord.length) {
                if ((scanRecord[startByte + 2] & 0xff) == 0x02 && // 识别iBeacon设备
                        (scanRecord[startByte + 3] & 0xff) == 0x15) {
                    patternFound = true;
                    break;
                }
                startByte++;
            }
            int major = 0, minor = 0;
            double distance = -1;
            double averageDistance=0.0;

            //3.提取得到该信标的uuid
            if (patternFound && scanRecord.length > startByte + 24) {//找到了，说明扫出的包里面有UUID


                // The payload after the two marker bytes is laid out as a 16-byte UUID, a 2-byte
                // major, a 2-byte minor and a 1-byte calibrated power. The length check above
                // ensures the power byte at startByte + 24 exists.
                byte[] uuidBytes = new byte[16];//将uuid那段赋值给16个字节长度的数组
                System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                String hexString = Utils.bytesToHex(uuidBytes);
                // Splits the 32 hex digits as 8-4-4-4-12. The equals check below is
                // case-sensitive, so Utils.bytesToHex must produce the same letter case as
                // SCAN_UUID_STRING.
                String uuidString = hexString.substring(0, 8) + "-" +
                        hexString.substring(8, 12) + "-" +
                        hexString.substring(12, 16) + "-" +
                        hexString.substring(16, 20) + "-" +
                        hexString.substring(20, 32);
                String deviceName=device.getName();
                Log.d("BLE","Name："+deviceName);
                String mac =device.getAddress();
                //4.得到相应信标的uuid,判断是否是自己需要扫描的uuid，相同则进行后续高级的过滤。
                if (uuidString.equals(SCAN_UUID_STRING) && mac.contains("00:80:98")) {

                    //5.高级过滤，进一步扫描内容的细节content
                    major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
                    // Major and minor are big-endian unsigned 16-bit values. For example, bytes
                    // 0x01 and 0x02 give 258.
                    minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
                    // This byte is read without & 0xff, so it stays signed, and a byte such as
                    // 0xC5 gives -59 as a power level.
                    int RSSI_1M=scanRecord[startByte + 24];

                    distance = Utils.calculateAccuracy(RSSI_1M, rssi);//计算核心
                    // Parses the length-prefixed segments that follow the beacon payload. Each
                    // segment is a length byte, a type byte and then length - 2 data bytes, and
                    // the next segment starts length + 1 bytes later.
                    int advertlen = startByte + 25;// 从修正RSSI后面开始直到结尾
                    while (advertlen < scanRecord.length-1) {
                        Utils.AdvertData advertData = new Utils.AdvertData();
                        advertData.setLen(scanRecord[advertlen]);
                        // Java bytes are signed, so a length byte of 0x80 or above reads as
                        // negative and ends parsing, the same as a zero length.
                        if(scanRecord[advertlen]<=0){
                            break;
                        }
                        // Guards the array copy below: at least a type byte must be present, and
                        // the segment must not run past the end of the record.
                        if (scanRecord[advertlen] < 2 || advertlen + scanRecord[advertlen] > scanRecord.length) {
                            break;
                        }
                        advertData.setType(scanRecord[advertlen + 1]);
                        byte[] dataBytes = new byte[scanRecord[advertlen] - 2];
                        System.arraycopy(scanRecord, advertlen + 2, dataBytes, 0,
                                scanRecord[advertlen] - 2);//拿出来一个周期长度的数据，这一段全是data长度的内容。
                        advertData.setData(dataBytes);
                        advertlen = advertlen + scanRecord[advertlen] + 1;
                        advertDataArrayList.add(advertData);//将每段data周期长分别赋值给不同的AdvertData对象，然后加入到数组里面保存
                    }
                    // Only segments of type 0x16 count, and only when the estimated distance is
                    // under 10. Other packets from a matching beacon change nothing.
                    for (int i = 0; i < advertDataArrayList.size(); i++) {
                        Utils.AdvertData advertData = advertDataArrayList.get(i);
                        if (advertData.getType() == 0x16 && distance < 10) {//筛选广告类型是0x16且距离小于10的信标
                            boolean isGetNewOne = false;// 是否已在周边列表中
                            // Beacons are identified by the major/minor pair. An existing entry
                            // only has its raw distance updated, so nearbyList never holds the
                            // same pair twice.
                            for (int k = 0; k < nearbyList.size(); k++) {
                                if ((nearbyList.get(k).getMajor().equals(major + ""))&& (nearbyList.get(k).getMinor().equals(minor + ""))){
                                    nearbyList.get(k).setDistance(distance + "");
                                    isGetNewOne = true;//已存在
                                    break;
                                }
                            }
                            // New beacons are appended to the end, beyond the GetInfoTask mark,
                            // which is how they get queued for a detail request.
                            if (!isGetNewOne) {// 找到新的，放进最开始定义的nearBylist里寄存起来
                                BeaconInfo nearInfo = new BeaconInfo();//有个Beacon模板格式
                                nearInfo.setMajor(major + "");
                                nearInfo.setMinor(minor + "");
                                nearInfo.setDistance(distance + "");
                                nearInfo.setRssi(rssi);
                                nearbyList.add(nearInfo);// 存下最近发出来的所有信标
                                Log.d("BLE", "#######  get new one!  ########");
                            }

                            // 记录最近的距离，计算平滑后的距离
                            if (mapCurrentIndex.containsKey(major + "#" + minor + "#")) {//根据major和minor判断是不是同一个包的信号
                                int currentIndex = mapCurrentIndex
                                        .get(major + "#" + minor + "#");
                                // Advances the ring write index 0 → 1 → … → 4 and then wraps to 0,
                                // overwriting the oldest sample each time.
                                if (currentIndex < (BleManager.ARRAY_SIZE-1)) {
                                    mapCurrentIndex.put(major + "#" + minor + "#",++currentIndex);
                                    map.get(major + "#" + minor + "#")[currentIndex] = distance;
                                } else if (currentIndex == BleManager.ARRAY_SIZE-1){
                                    mapCurrentIndex.put(major + "#" + minor + "#", 0);
                                    map.get(major + "#" + minor + "#")[0] = distance;//改变第n个位置的值
                                }
                                // Only beacons that already have details in beaconArrayInfo get
                                // the smoothed distance and a fresh timestamp. Beacons still
                                // waiting for details are skipped.
                                averageDistance= getValidDistance(major, minor);// 取得比较可信的距离值,这里核心
                                for(int j=0;j<beaconArrayInfo.size();j++){
                                    BeaconInfo bInfo=beaconArrayInfo.get(j);
                                    if(bInfo.getMajor().equals(major + "") && bInfo.getMinor().equals(minor + "")){
                                        Log.d("BLE", "####"+minor+"####  Coverage："+bInfo.getCoverage());
                                        beaconArrayInfo.get(j).setDistance(averageDistance + "");
                                        beaconArrayInfo.get(j).setTimeStamp(new Date().getTime());
                                        break ;
                                    }
                                }

                            } else {// 首次出现该信标，初始化距离记录
                                // The first sighting fills all five slots with the same distance,
                                // so the first average equals that reading instead of being pulled
                                // toward zero. It updates no distance until the next sighting.
                                mapCurrentIndex.put(major + "#" + minor + "#", 0);
                                if (map.get(major + "#" + minor + "#") == null) {
                                    double[] distanceValues = new double[BleManager.ARRAY_SIZE];
                                    for (int k = 0; k < BleManager.ARRAY_SIZE; k++) {
                                        distanceValues[k] = distance;// 将数组全都初始化为第一次距离比较合理
                                    }
                                    map.put(major + "#" + minor + "#",
                                            distanceValues);
                                }
                                }
                            }
                        }
                    // Cleared before returning, so the next packet starts with no segments left
                    // over from this one.
                    advertDataArrayList.clear();//AdvertData的对象数组对象清空
                    return ;
                }
            }
        }
    };
//==============================end=========================================

}
