/*
 * Sorts a Volley failure into one of five categories and reports it through abstract callbacks, so
 * a subclass such as the one in NetProxy can turn each category into a result code. DealError
 * calls exactly one category callback, then always calls error with the raw Volley message. For
 * server failures, the description is taken from the JSON body when the HTTP status allows it.
 */
package com.fennera.lz.tourlibrary.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public abstract class NetError {

	public static final String NO_INTERNET = "No network!";
	public static final String CONNET_TIMEOUT = "Network connection timeout!";
	public static final String SER_CONNET_FAILED = "Connection failed";
	public static final String SER_CONNET_EXCEPTION = "Network anomaly";
	public static final String UNKNOWN_ERROR = "Unknown error";

	/** 处理捕获的错误 */
	public void DealError(VolleyError error) {
		// The first matching branch wins; any VolleyError type not listed here falls through to
		// unknowError.
		if (error instanceof ParseError) {
			parseError(error.getMessage());
		} else if (error instanceof TimeoutError) {
			timeOutError(CONNET_TIMEOUT);
		} else if (isServerProblem(error)) {
			handleServerError(error);
		} else if (isNetworkProblem(error)) {
			networkError(NO_INTERNET);
		} else {
			unknowError(UNKNOWN_ERROR);
		}
		error(error.getMessage());
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isServerProblem(VolleyError error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

    private void handleServerError(VolleyError error) {
		String desc = null;
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			// Only 401, 404 and 422 bodies are parsed, as a flat string map. For example, a 422
			// body {"error":"bad id"} yields desc "bad id", while a body without that key, or one
			// that fails to parse, falls back to the Volley message. Any other status reports
			// SER_CONNET_FAILED, and a missing response reports SER_CONNET_EXCEPTION.
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				try {
					Gson gson = new Gson();
					Map<String, String> result = gson.fromJson(new String(response.data), new TypeToken<Map<String, String>>() {
					}.getType());
					if (result != null && result.containsKey("error")) {
						desc = result.get("error");
					} else {
						desc = error.getMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					desc = error.getMessage();
				}
				break;

			default:
				desc = SER_CONNET_FAILED;
				break;
			}
		} else {
			desc = SER_CONNET_EXCEPTION;
		}
		serverError(desc);
    }

	/** 连接超时 */
    public abstract void timeOutError(String msg);

	/** 连接不好 */
    public abstract void networkError(String msg);

	/** 服务器错误 */
    public abstract void serverError(String msg);

	/** 服务器返回错误 */
    public abstract void parseError(String msg);

	/** 未知些错误 */
    public abstract void unknowError(String msg);

	/** 错误 */
    public abstract void error(String msg);
}
