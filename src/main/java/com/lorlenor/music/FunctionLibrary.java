/*
 * Answers whether the device has a connected network by asking the connectivity service, reached
 * through the engine's context, for the active network.
 */
package com.lorlenor.music;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FunctionLibrary {
    /**
     * Whether the device has a connected network right now.
     */
    public static boolean isNetworkConnect() {
        ConnectivityManager manager = (ConnectivityManager) Cocos2dxActivity.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
