/*
 * Reports the two outcomes of a bind step: finished or cancelled.
 */
package cn.galsavo.core.handler;

public interface BindForPayHandler {
    void finish();

    void cancel();
}
