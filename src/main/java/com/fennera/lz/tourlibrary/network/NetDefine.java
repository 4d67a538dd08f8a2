/*
 * Shared constants for the network layer: result codes that NetProxy sends as Message.what and
 * ResponseHandler switches on, and endpoint URLs built by appending paths to HeadUrl.
 */
package com.fennera.lz.tourlibrary.network;

public interface NetDefine {

	/**
	 * A body code of 0 (equal to M_FAILED) is rewritten to M_SUCCESSED by NetProxy, so M_FAILED is
	 * only sent for codes outside the ones NetProxy handles itself.
	 */
	public static final int M_SUCCESSED = 200;
	public static final int M_FAILED = 0;
	public static final int M_UNKNOWN = -1;
	public static final int M_INVAIL_TOKEN = 421;
	public static final int M_PERMISSION_DENIED = -10;
	public static final int M_NO_USER = 432;
	public static final int M_NO_NETWORK = 404;
	public static final int M_Exception = 405;	
	public static final int M_Unknow_Exception = 500;
	public static final int M_Connect_Exception = 501;
	public static final int M_Timeout_Exception = 502;
	public static final int M_Parse_Exception = 503;

	public static final String HeadUrl = "http://guide-service.example";
	public static final String LocationUrl = "http://maps.google.cn/maps/api/geocode/json?latlng=";
	public static final String beaconiceInfo  = HeadUrl + "/attractions/findOne/specified/info";
	public static final String allAreaInfo    = HeadUrl + "/main";
	public static final String oneAreaInfo    = HeadUrl + "/main/scenics/specified/info";
	public static final String nearbyBeaconInfo  = HeadUrl + "/attractions/find/specified/info";
	public static final String appVersionInfo  = HeadUrl + "/android/version";
	public static final String lowPower  = HeadUrl + "/beaconice/attractions_update";

	/**
	 * Same path as nearbyBeaconInfo; BeaconiceAPI posts beacon lists here.
	 */
	public static final String nearByBeaconArrayInfo  = HeadUrl + "/attractions/find/specified/info";
}
