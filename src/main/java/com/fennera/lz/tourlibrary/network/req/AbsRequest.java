/*
 * Base of the library's Volley requests: subclasses supply a prototype message through response().
 * The parsed answer goes to the listener, or on failure a ParseError goes to the error listener.
 */
package com.fennera.lz.tourlibrary.network.req;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fennera.lz.tourlibrary.network.AbsMessage;

import java.io.UnsupportedEncodingException;

/**
 * Sends the body as JSON and parses the answer into the class of response().
 */
public abstract class AbsRequest extends JsonRequest<AbsMessage> {

    public AbsRequest(int method, String url, String body, Response.Listener<AbsMessage> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public abstract AbsMessage response();

    @Override
    protected Response<AbsMessage> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; an unknown charset name throws and
            // ends in the catch below.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            AbsMessage message = response().fromJson(json);
            // A null parse result becomes a ParseError rather than a null delivered to the
            // listener.
            if (message == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(message, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
