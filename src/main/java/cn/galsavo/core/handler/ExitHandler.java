/*
 * Reports whether an exit request succeeded or failed; neither call carries data.
 */
package cn.galsavo.core.handler;

public interface ExitHandler {
    void success();

    void fail();
}
