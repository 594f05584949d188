/*
 * Reports whether submitting game role data worked; neither call carries details.
 */
package cn.galsavo.core.handler;

public interface SubmitGameRoleDataHandler {
    void onResultSuccess();

    void onResultFail();
}
