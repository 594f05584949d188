/*
 * Reports the pay dialog's choice: either the chosen option's index or a cancel.
 */
package cn.galsavo.core.handler;

public interface PayDialogCallback {
    void payButtonCallback(int index);

    void cancelButtonCallback();
}
