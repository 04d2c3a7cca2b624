/*
 * Builds the lock screen once in onCreate from PreferencesHelper. Tapping the slide text either
 * unlocks at once or, for a secured lock outside preview, starts PasscodeActivity and waits for
 * its RESULT_OK. unlock() then plays the chosen feedback and finishes; Back is swallowed unless
 * this is a preview.
 */
package com.jalrilio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.jalrilio.PasscodeActivity;
import com.jalrilio.R;
import com.jalrilio.common.ImageHelper;
import com.jalrilio.common.PreferencesHelper;

/**
 * The lock screen, shown over the keyguard in the look the settings store. Tapping the slide text
 * unlocks; a secured lock asks for the passcode first, except in a preview.
 */
public class LockActivity extends Activity {

    private PreferencesHelper preferences;
    private boolean preview;

    public static void startLock(Context context, boolean preview) {
        // NEW_TASK lets a service or receiver context start this. CLEAR_TASK empties the task
        // first, so a second screen-off replaces the earlier lock screen instead of stacking on
        // it.
        context.startActivity(new Intent(context, LockActivity.class)
                .putExtra("preview", preview)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferencesHelper.getInstance(this);
        preview = getIntent().getBooleanExtra("preview", false);
        // Lets the window show over the keyguard; window flags are set before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // A hidden status bar takes precedence: the custom colour is applied only when the bar is
        // visible and custom status is on.
        if (!preferences.isStatusBarVisible()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (preferences.isCustomStatus()) {
            getWindow().setStatusBarColor(preferences.getStatusColor());
        }
        setContentView(R.layout.activity_lock);

        final ImageView background = findViewById(R.id.lock_background);
        final String path = preferences.getBgPath();
        Bitmap bitmap = null;
        if (!path.isEmpty()) {
            // A cached bitmap is used whatever path it came from; the file is decoded only when
            // nothing is cached yet.
            bitmap = ImageHelper.getCache() != null ? ImageHelper.getCache() : ImageHelper.loadCache(this, path);
        }
        if (bitmap != null) {
            background.setImageBitmap(bitmap);
        } else {
            background.setImageResource(getResources().getIdentifier(preferences.getWallpaper(), "drawable", getPackageName()));
        }

        final TextClock time = findViewById(R.id.lock_time);
        // The same pattern goes to both the 12- and the 24-hour format, so the app's setting
        // overrides the device's. "hh:mm a" gives 09:05 PM, and "HH:mm" gives 21:05.
        final String format = preferences.isIs24() ? "HH:mm" : "hh:mm a";
        time.setFormat12Hour(format);
        time.setFormat24Hour(format);
        time.setTextColor(preferences.getTimeTextColor());
        ((TextClock) findViewById(R.id.lock_date)).setTextColor(preferences.getDateTextColor());

        final TextView status = findViewById(R.id.lock_status);
        status.setVisibility(preferences.isCustomText() ? View.VISIBLE : View.GONE);
        status.setText(preferences.getLockScreenText());
        status.setTextColor(preferences.getStatusTextColor());

        final TextView slide = findViewById(R.id.lock_slide);
        slide.setText(preferences.getSliderLock());
        slide.setOnClickListener(v -> {
            if (!preview && preferences.isSecuredLockEnabled()) {
                startActivityForResult(new Intent(this, PasscodeActivity.class).putExtra("unlock", true), 1);
            } else {
                unlock();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK unlocks, since request code 1 is the only request this activity makes. A
        // cancelled passcode screen leaves the lock in place.
        if (resultCode == RESULT_OK) {
            unlock();
        }
    }

    private void unlock() {
        if (preferences.isVibrate()) {
            getSystemService(Vibrator.class).vibrate(50);
        }
        if (preferences.isSound()) {
            getSystemService(AudioManager.class).playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Outside a preview Back does nothing, so Back cannot dismiss the lock.
        if (preview) {
            super.onBackPressed();
        }
    }
}
