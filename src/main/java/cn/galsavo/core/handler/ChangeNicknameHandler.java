/*
 * Receives the new nickname once a nickname change has succeeded.
 */
package cn.galsavo.core.handler;

public interface ChangeNicknameHandler {
    void finish(String nickname);
}
