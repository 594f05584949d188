/*
 * Stores the SDK key from the manifest into shared preferences when the process starts, before any
 * activity runs.
 */
package cn.valnonix.paysdk.core;

import android.app.Application;

import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;

/**
 * The Application a game that uses the SDK registers in its manifest: it keeps the SDK key from the
 * manifest's meta-data, which PandaSDK.CallLogin needs before it logs in.
 */
public class PandaSDKApplication extends Application {
    /** The manifest meta-data that holds the SDK key. */
    public static final String META_APP_KEY = "PANDA_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing key is stored as "", since getMetaData never returns null.
        SharedPreferUtil.write(this, SharedPreferUtil.APPLICATION_KEY, Tools.getMetaData(this, META_APP_KEY));
    }
}
