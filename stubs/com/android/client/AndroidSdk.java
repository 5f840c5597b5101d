/*
 * Stand-in for the ad SDK com.android.client.AndroidSdk, which no registry serves. It holds only
 * the members that MainActivity calls. It shows no ads; the extra data (the SDK's remote config, a
 * JSON text) comes from the system property androidsdk.extra_data, an empty JSON object if unset.
 */
package com.android.client;

import android.app.Activity;

public class AndroidSdk {

    public static void onCreate(Activity activity) {
    }

    public static String getExtraData() {
        return System.getProperty("androidsdk.extra_data", "{}");
    }
}
