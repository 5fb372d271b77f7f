/*
 * Static helpers: a connectivity check through ConnectivityManager, a one-button alert asking the
 * user to connect, and a debug-level log wrapper.
 */
package com.ralbebex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This is Utility class, it holds the network check, the network alert and logging.
 */
public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable; a network that
        // exists but isn't connected also gives false.
        return info != null && info.isConnected();
    }

    public static void showNetworkAlertDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("No network")
                .setMessage("There is no network connection. Please connect to the internet and try again.")
                .setPositiveButton("OK", null).show();
    }

    public static void Log(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
