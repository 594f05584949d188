/*
 * Reports a logout: a message and data on success, only a message on failure.
 */
package cn.galsavo.core.handler;

public interface LogoutHandler {
    void onResultSuccess(String msg, String data);

    void onResultFail(String failString);
}
