package com.lanlerel.themeapk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Looks up other apps and opens their store pages.
 */
public class AppPackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A NameNotFoundException from this lookup is the only sign that the package is
            // absent; flags 0 ask for basic info only.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openAppInMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
