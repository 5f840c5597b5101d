/*
 * Forwards every launch to MainActivity and finishes at once, so this activity stays off the back
 * stack and pressing back in the guide never returns here.
 */
package com.lanlerel.themeapk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry. It opens the guide and finishes; MainActivity disables it once a theme is
 * applied, which removes the launcher icon.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
