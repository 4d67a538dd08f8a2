/*
 * Static entry points for each server call. Every method builds a NetProxy bound to the caller's
 * handler and a fresh, empty response object of the expected type, then queues the request.
 * Results reach the handler asynchronously as the result codes defined in NetDefine.
 */
package com.fennera.lz.tourlibrary.network;

import android.content.Context;

import com.android.volley.Request;
import com.fennera.lz.tourlibrary.network.model.BeaconInfo;
import com.fennera.lz.tourlibrary.network.req.AllAreaInfoReq;
import com.fennera.lz.tourlibrary.network.req.AppVersionReq;
import com.fennera.lz.tourlibrary.network.req.BeaconArrayInfoReq;
import com.fennera.lz.tourlibrary.network.rsp.AllAreaInfoResponse;
import com.fennera.lz.tourlibrary.network.rsp.AppVersionResponse;
import com.fennera.lz.tourlibrary.network.rsp.BeaconArrayInfoResponse;
import com.fennera.lz.tourlibrary.network.rsp.LocationResponse;

import java.util.List;

public class BeaconiceAPI {

  /**
   * 获取所有景点信息
   */
  public static void getAllArea(Context context,ResponseHandler handler) {
    NetProxy gp = new NetProxy(context,handler, new AllAreaInfoResponse());
    gp.request(NetDefine.allAreaInfo, new AllAreaInfoReq());
  }

  /**
   * 根据beacon列表获取beacon的信息
   */
  public static void getBeaconsInfo(Context context,ResponseHandler handler, List<BeaconInfo> beacons) {
    NetProxy gp = new NetProxy(context,handler, new BeaconArrayInfoResponse());
    gp.request(NetDefine.nearByBeaconArrayInfo, new BeaconArrayInfoReq(beacons));
  }

  /**
   * 检测app版本信息
   */
  public static void getAppVersion(Context context,ResponseHandler handler) {
    NetProxy gp = new NetProxy(context,handler, new AppVersionResponse());
    gp.request(NetDefine.appVersionInfo, new AppVersionReq());
  }

  /**
   * 获取地址信息
   */
  public static void getLocation(Context context,ResponseHandler handler, String latlng) {
    NetProxy gp = new NetProxy(context,handler, new LocationResponse());
    // This is the only GET call here, and the coordinates string is appended directly to the query
    // string; the other three methods go through the POST overload of request.
    gp.request(Request.Method.GET, NetDefine.LocationUrl + latlng, new AppVersionReq());
  }
}
