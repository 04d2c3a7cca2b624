/*
 * Makes every direct child of wallpaper_list a choice. Each child's tag must be a String naming a
 * drawable, since it is cast here. A tap saves that name and finishes with RESULT_OK.
 */
package com.jalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalrilio.common.PreferencesHelper;

/**
 * The built-in wallpapers; a tap stores the one chosen, by its drawable name, in place of the own
 * wallpaper.
 */
public class WallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        final ViewGroup list = findViewById(R.id.wallpaper_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setOnClickListener(v -> {
                final PreferencesHelper preferences = PreferencesHelper.getInstance(this);
                preferences.setWallpaper((String) v.getTag());
                // Clearing the background path makes LockActivity skip the own image and show the
                // drawable with this name instead.
                preferences.setBgPath("");
                setResult(RESULT_OK);
                finish();
            });
        }
    }
}
