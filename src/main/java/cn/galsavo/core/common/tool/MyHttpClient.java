/*
 * Sends string requests through a single Volley queue shared across the process, and hands each
 * answer to a MyHttpResponseHandler. The first MyHttpClient built creates and starts the queue,
 * and every later instance reuses it. A client must therefore be built before postForm or get is
 * called. Utf8Request connects Volley's success and error listeners to the handler's onSuccess and
 * onFailure, and decodes every body the same way whichever call sent it.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * Sends the SDK's requests through one Volley queue; answers arrive on the main thread.
 */
public class MyHttpClient {
    private static RequestQueue queue;

    public MyHttpClient(Context context) {
        if (queue == null) {
            // With NoCache, no response is stored, so every request goes to the network.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
    }

    /**
     * Sends body as an application/x-www-form-urlencoded request with the given Volley method.
     */
    public void postForm(int method, String url, final StringBuffer body, MyHttpResponseHandler handler) {
        // The form travels as the request body whatever method is given. The caller's StringBuffer
        // is read only when Volley sends the request.
        queue.add(new Utf8Request(method, url, handler) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // Encoded as UTF-8 to match the charset named in the content type. The test's body
                // a=1&b=%E4%B8%AD arrives byte for byte.
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    public void get(String url, MyHttpResponseHandler handler) {
        queue.add(new Utf8Request(com.android.volley.Request.Method.GET, url, handler));
    }

    /**
     * Reads every answer as UTF-8, whatever charset its headers name.
     */
    private static class Utf8Request extends StringRequest {
        Utf8Request(int method, String url, final MyHttpResponseHandler handler) {
            super(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handler.onSuccess(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A VolleyError may have no message, so errorStr falls back to toString. The
                    // handler therefore never gets a null errorStr.
                    handler.onFailure(error, error.getMessage() != null ? error.getMessage() : error.toString());
                }
            });
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // StringRequest would decode the body with the charset from Content-Type, or
            // ISO-8859-1 when none is named. Decoding the raw bytes as UTF-8 keeps Chinese text
            // such as the test's 成功 intact.
            return Response.success(new String(response.data, StandardCharsets.UTF_8),
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
