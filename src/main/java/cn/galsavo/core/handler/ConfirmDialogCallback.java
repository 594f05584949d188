/*
 * Reports which of a confirm dialog's two choices the user made.
 */
package cn.galsavo.core.handler;

public interface ConfirmDialogCallback {
    void confirm();

    void cancel();
}
