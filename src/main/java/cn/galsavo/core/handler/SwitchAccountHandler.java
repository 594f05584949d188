/*
 * Tells the game that the user switched to another account or logged out.
 */
package cn.galsavo.core.handler;

public interface SwitchAccountHandler {
    void switchAccount(String userId);

    void logout();
}
