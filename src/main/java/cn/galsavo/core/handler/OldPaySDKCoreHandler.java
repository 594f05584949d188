/*
 * Hands back an OldPaySDKCore instance through a single initialization callback.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.OldPaySDKCore;

public interface OldPaySDKCoreHandler {
    void initCallback(OldPaySDKCore oldPaySDKCore);
}
