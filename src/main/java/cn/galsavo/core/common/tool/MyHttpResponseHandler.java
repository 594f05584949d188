/*
 * For each request, exactly one of the two methods is called, with either the body or the error.
 */
package cn.galsavo.core.common.tool;

import com.android.volley.VolleyError;

/**
 * The answer to one MyHttpClient request: the response body, or the Volley error with its message.
 */
public interface MyHttpResponseHandler {
    void onSuccess(String response);

    void onFailure(VolleyError error, String errorStr);
}
