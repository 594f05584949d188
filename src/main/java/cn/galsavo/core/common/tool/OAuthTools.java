/*
 * Runs the login round trip with the game-box app. Call registOauthReceiver before startOauth, so
 * that the answering broadcast has a receiver when it arrives. That broadcast's action is this
 * app's package name followed by RESULT_SUFFIX. Call unregistOauthReceiver afterwards to drop the
 * receiver.
 */
package cn.galsavo.core.common.tool;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

/**
 * Login through the game-box app: startOauth asks it to log in for a package, and it answers that
 * package with a broadcast carrying "userId".
 */
public class OAuthTools {
    /** The action the game-box app's login screen answers to. */
    public static final String ACTION_OAUTH = "cn.galsavo.core.action.OAUTH_LOGIN";
    /** The suffix, after the package name, of the broadcast that carries the login back. */
    public static final String RESULT_SUFFIX = ".OAUTH_RESULT";

    public static void registOauthReceiver(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(context.getPackageName() + RESULT_SUFFIX));
    }

    public static void unregistOauthReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. The
            // exception is swallowed, so a second call does nothing.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public static void startOauth(Context context, String packageName) {
        Intent intent = new Intent(ACTION_OAUTH);
        intent.putExtra("packageName", packageName);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app answers ACTION_OAUTH, so a missing game-box app ends in
            // a toast instead of a crash.
            Toast.makeText(context, "请先安装游戏盒子", Toast.LENGTH_SHORT).show();
        }
    }
}
