/*
 * Reports a user-info request: a message and data on success, only a message on failure.
 */
package cn.galsavo.core.handler;

public interface UserInfoHandler {
    void onResultSuccess(String msg, String data);

    void onResultFail(String msg);
}
