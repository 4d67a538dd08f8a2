/*
 * Holds one lazily created Volley queue, without a response cache, that requests are added to.
 */
package com.fennera.lz.tourlibrary.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/** One Volley request queue shared by all requests */
public class HttpService {

	private static HttpService mInstance;
	private RequestQueue mRequestQueue;

	private HttpService() {
		mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		// Without start the queue's dispatcher threads never run, and added requests are never
		// sent.
		mRequestQueue.start();
	}

	/**
	 * synchronized so that concurrent first calls create only one queue.
	 */
	public static synchronized HttpService newInstance() {
		if (mInstance == null) {
			mInstance = new HttpService();
		}
		return mInstance;
	}

	public void addToRequestQueue(Request<?> request) {
		mRequestQueue.add(request);
	}
}
