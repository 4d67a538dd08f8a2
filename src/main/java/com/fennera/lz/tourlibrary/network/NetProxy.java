/*
 * Wraps a Volley request so that its outcome arrives as a ResponseHandler message. request
 * serializes the message to JSON and queues it through HttpService. The success listener maps the
 * response's code to a NetDefine result code. The error listener hands Volley failures to a
 * NetError subclass, which sends matching codes with a text description. The CommonResponse given
 * at construction is what the queued request's response() returns, and the success listener
 * replaces it with each delivered result.
 */
package com.fennera.lz.tourlibrary.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennera.lz.tourlibrary.network.req.AbsRequest;
import com.fennera.lz.tourlibrary.network.rsp.CommonResponse;

/** 网络代理 */
public class NetProxy {

	private String TAG = NetProxy.class.getSimpleName();
	protected Context mContext;
	protected HttpService mHttpService = HttpService.newInstance();
	private ResponseHandler mHandler;
	private Response.Listener<AbsMessage> mListener;
	private Response.ErrorListener mErrorListener;
	private NetError mNetError;
	private CommonResponse mResponse;

    @Deprecated
	public NetProxy(Context ctx, ResponseHandler handler, CommonResponse rsp) {
        init(ctx, handler, rsp);
    }

    /**
     * Creates the response object reflectively, so clzRsp needs an accessible no-argument
     * constructor and must be a CommonResponse subclass, otherwise the cast throws
     * ClassCastException.
     */
    public NetProxy(Context ctx, ResponseHandler handler, Class clzRsp){
        try {
            CommonResponse rsp = (CommonResponse) clzRsp.newInstance();
            init(ctx, handler, rsp);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void init(Context ctx, ResponseHandler handler, CommonResponse rsp){
        mContext = ctx;
        mHandler = handler;
        mResponse = rsp;
        mListener = new Response.Listener<AbsMessage>() {
            @Override
            public void onResponse(AbsMessage response) {
                // Replaces mResponse, so any later request on this proxy returns this delivered
                // object from response().
                mResponse = (CommonResponse) response;
                if (mResponse != null) {
                    System.out.println("response:" + mResponse.toJson());
                    Log.d(TAG, mResponse.toJson());
                    if (mResponse != null) {
                        // A body code of 0 is read as success; for example, a response with code 0
                        // is rewritten to 200 and sent as M_SUCCESSED. Codes 421 and 432 pass
                        // through unchanged, and every other code is sent as M_FAILED with the
                        // response attached.
                        if (mResponse.getCode() == 0) {
                            mResponse.setCode(NetDefine.M_SUCCESSED);
                        }
                        switch (mResponse.getCode()) {
                            case NetDefine.M_SUCCESSED:
                                sendMessage(NetDefine.M_SUCCESSED, mResponse);
                                break;
                            case NetDefine.M_INVAIL_TOKEN: 	// token invalid
                                sendMessage(NetDefine.M_INVAIL_TOKEN, mResponse);
                                break;
                            case NetDefine.M_NO_USER: 		// no user
                                sendMessage(NetDefine.M_NO_USER, mResponse);
                                break;
                            default:
                                sendMessage(NetDefine.M_FAILED, mResponse);
                                break;
                        }
                    } else {
                        sendMessage(NetDefine.M_FAILED, mResponse);
                    }
                }
            }
        };
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // mNetError is read when an error arrives, not when this listener is built, so
                // assigning it further down in init is enough.
                mNetError.DealError(error);

            }
        };
        mNetError = new NetError() {

            @Override
            public void unknowError(String desc) {
                sendMessage(NetDefine.M_Unknow_Exception, desc);
            }

            @Override
            public void parseError(String desc) {
                System.out.println(desc);
                sendMessage(NetDefine.M_Parse_Exception, desc);
            }

            @Override
            public void timeOutError(String desc) {
                sendMessage(NetDefine.M_Timeout_Exception, desc);
            }

            @Override
            public void serverError(String desc) {
                sendMessage(NetDefine.M_Connect_Exception, desc);
            }

            @Override
            public void networkError(String desc) {
                sendMessage(NetDefine.M_NO_NETWORK, desc);
            }

            @Override
            public void error(String desc) {
                // DealError has already sent this error's own message; a second one would run the handler twice.
            }
        };
    }

	public void request(String url, AbsMessage req) {
		request(Request.Method.POST, url, req);
	}

	/**
	 * The message is serialized into the body for any method, including GET; the anonymous
	 * request's response() returns this proxy's current mResponse.
	 */
	public void request(int method, String url, AbsMessage message) {
		String body = message.toJson();
		System.out.println("request:" + body);
		Log.d(TAG, body);
		AbsRequest gRequest = new AbsRequest(method, url, body, mListener, mErrorListener) {

			@Override
			public AbsMessage response() {
				return mResponse;
			}
		};
		// Volley adds timeout times multiplier on each retry, so the first attempt waits 20 s and
		// the single retry waits 40 s.
		gRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
		mHttpService.addToRequestQueue(gRequest);
	}

	/**
	 * With no handler, the result is dropped and only a short toast is shown.
	 */
	private void sendMessage(int what, Object obj) {
        if(mHandler != null) {
            mHandler.send(what, obj);
        }else {
            Toast.makeText(mContext, "handler null", Toast.LENGTH_SHORT).show();
        }
	}
	
}
