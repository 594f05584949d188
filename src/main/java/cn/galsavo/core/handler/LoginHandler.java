/*
 * Reports a login outcome, with its message and the user id it concerns.
 */
package cn.galsavo.core.handler;

public interface LoginHandler {
    void onResultSuccess(String successString, String userId);

    void onResultFail(String failString, String userId);
}
