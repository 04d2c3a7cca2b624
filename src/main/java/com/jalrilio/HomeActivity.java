/*
 * Supplies PHomeActivity, through two overrides, with the intents that open the passcode and
 * wallpaper screens.
 */
package com.jalrilio;

import android.content.Intent;

/**
 * The launcher: the home and settings screen with its passcode and wallpaper screens.
 */
public class HomeActivity extends PHomeActivity {

    @Override
    protected Intent getSecureIntent() {
        return new Intent(this, PasscodeActivity.class);
    }

    @Override
    protected Intent getWallpaperIntent() {
        return new Intent(this, WallpaperActivity.class);
    }
}
