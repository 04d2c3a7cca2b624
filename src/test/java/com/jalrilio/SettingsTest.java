/*
 * Covers the settings rows of the home screen by their numeric view ids: switches and the rows
 * they enable, notification listener access, and the system lock shortcut. It also covers colour
 * pickers, text entries, cropping a picked wallpaper and the auto-start advice. Each test presses
 * a row, completes the dialog or started activity that follows, then reads the outcome back
 * through PreferencesHelper or the views.
 */
package com.jalrilio;

import static com.jalrilio.Home.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilio.common.ImageHelper;
import com.jalrilio.common.PreferencesHelper;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.yalantis.ucrop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void switchesAreStoredAndShownAgain() {
        Home.accepted();
        HomeActivity activity = Home.start();
        // One press each turns these eight rows on; the single assert then requires all eight
        // stored flags to be true.
        for (int row : new int[]{2, 3, 6, 7, 11, 21, 41, 42}) {
            activity.findViewById(row).performClick();
        }
        final PreferencesHelper preferences = PreferencesHelper.getInstance(activity);
        assertTrue(preferences.canLockHomeKey() && preferences.isEmergencyEnabled() && preferences.isVibrate()
                && preferences.isSound() && preferences.isIs24() && preferences.isCustomText()
                && preferences.isStatusBarVisible() && preferences.isCustomStatus());
        // Row 6 also shows its state in its subtitle.
        assertEquals("Enabled", ((TextView) activity.findViewById(6).findViewById(R.id.subtitle)).getText().toString());

        // Row 9 is not created without fingerprint hardware and an enrolled finger. After both are
        // set on the shadow manager, a newly started activity has it.
        assertNull(activity.findViewById(9));

        final ShadowFingerprintManager fingerprint = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(true);
        activity = Home.start();
        activity.findViewById(9).performClick();
        // The helper taken from the first activity reads the change made through the second, and
        // check box 142 reflects it.
        assertTrue(preferences.canUserFingerprint());
        assertTrue(((CheckBox) activity.findViewById(142)).isChecked());
        // The loop already turned row 41 on, so this press turns it off. Row 42 is enabled only
        // while the status bar is visible.
        assertTrue(activity.findViewById(42).isEnabled());
        activity.findViewById(41).performClick();
        assertFalse(preferences.isStatusBarVisible());
        assertFalse(activity.findViewById(42).isEnabled());
    }

    @Test
    public void notificationsNeedListenerAccess() {
        Home.accepted();
        final HomeActivity activity = Home.start();
        // Row 8 first asks for listener access in a dialog and leaves notifications off until
        // access is granted.
        activity.findViewById(8).performClick();
        assertEquals(activity.getString(R.string.dialog_notification_title),
                shadowOf(Home.dialog()).getTitle().toString());
        assertFalse(PreferencesHelper.getInstance(activity).isNotificationEnabled());

        Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
        final ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(267, settings.requestCode);
        // Writing this app's component into enabled_notification_listeners grants the access
        // checked on return from request 267. After that, the flag and check box 108 turn on.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                "com.jalrilio/com.jalrilio.lockscreen.NotificationListener");
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(PreferencesHelper.getInstance(activity).isNotificationEnabled());
        assertTrue(((CheckBox) activity.findViewById(108)).isChecked());
    }

    @Test
    public void systemLockRowOpensSecuritySettings() {
        final HomeActivity activity = Home.start();
        // Row 4 opens the system security settings and explains itself with a toast.
        activity.findViewById(4).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(activity.getString(R.string.disable_lock_screen_summary), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourPickersStoreAndReadBack() {
        final PreferencesHelper preferences = PreferencesHelper.getInstance(app());
        preferences.setStatusColor(0xFFFF0000);
        final HomeActivity activity = Home.start();
        activity.findViewById(43).performClick();
        // The picker opened from row 43 starts from the stored status colour, held as its old
        // centre colour.
        assertEquals(0xFFFF0000, Home.find(Home.dialog(), ColorPicker.class).getOldCenterColor());

        for (int row : new int[]{13, 14, 23, 43}) {
            activity.findViewById(row).performClick();
            final ColorPicker picker = Home.find(Home.dialog(), ColorPicker.class);
            // Each row gets a distinct colour, for example 0xFF00FF00 + 23 = 0xFF00FF17 for row
            // 23. What the picker then reports must equal the stored value: rows 13, 14, 23 and 43
            // store the time text, date text, status text and status colour.
            picker.setColor(0xFF00FF00 + row);
            final int picked = picker.getColor();
            Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
            final int stored = row == 13 ? preferences.getTimeTextColor() : row == 14 ? preferences.getDateTextColor()
                    : row == 23 ? preferences.getStatusTextColor() : preferences.getStatusColor();
            assertEquals(picked, stored);
        }
    }

    @Test
    public void textsRefuseBlankAndStoreTrimmed() {
        final HomeActivity activity = Home.start();
        for (int row : new int[]{22, 24}) {
            activity.findViewById(row).performClick();
            final AlertDialog dialog = Home.dialog();
            final EditText text = Home.find(dialog, EditText.class);
            // Whitespace alone is refused, and the dialog stays open after the positive button.
            text.setText("   ");
            Home.click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertTrue(dialog.isShowing());
            // "  Hi 22 " is stored as Hi 22, so surrounding spaces are trimmed. Row 22 sets the
            // lock-screen text and row 24 the slider text.
            text.setText("  Hi " + row + " ");
            Home.click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
        }
        final PreferencesHelper preferences = PreferencesHelper.getInstance(activity);
        assertEquals("Hi 22", preferences.getLockScreenText());
        assertEquals("Hi 24", preferences.getSliderLock());
    }

    @Test
    public void ownWallpaperIsCroppedToTheScreen() throws Exception {
        final HomeActivity activity = Home.start();
        activity.findViewById(33).performClick();
        final ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // Row 33 first asks for an image with request 100; the test answers with a 1000 by 1000
        // PNG from the cache directory.
        assertEquals(100, gallery.requestCode);

        final File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // That result leads on to crop request 102, which the test runs in CropActivity and whose
        // result it hands back.
        final ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, crop.requestCode);
        final Activity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());

        final String path = PreferencesHelper.getInstance(activity).getBgPath();
        assertEquals(ImageHelper.createNewFile(activity).getAbsolutePath(), path);
        final Bitmap cropped = BitmapFactory.decodeFile(path);
        final int[] screen = {activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};
        // The crop keeps the full height and takes the screen's aspect ratio. For a 320 by 470
        // screen, 1000 * 320 / 470 gives 680 after integer division, and the delta of 1 absorbs
        // rounding.
        assertEquals(1000 * screen[0] / screen[1], cropped.getWidth(), 1);
        assertEquals(1000, cropped.getHeight());
        // The cached bitmap must be the freshly cropped one, compared by width.
        assertEquals(cropped.getWidth(), ImageHelper.getCache().getWidth());
    }

    @Test
    public void autoStartAdviceOpensMakersScreen() {
        final HomeActivity plain = Home.start();
        plain.findViewById(R.id.image_notification).performClick();
        // Without a maker-specific auto-start screen, the advice is a plain dialog with a Got it
        // button.
        assertEquals("Got it", Home.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        final ComponentName xiaomi = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Once the package manager knows that auto-start activity, the dialog offers it and the
        // positive button launches exactly that component. need_start in the advance preferences
        // is then cleared to false.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(xiaomi);
        final HomeActivity activity = Home.start();
        activity.findViewById(R.id.image_notification).performClick();
        assertEquals("Allow auto-start on Xiaomi", shadowOf(Home.dialog()).getTitle().toString());
        Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(xiaomi, shadowOf(app()).getNextStartedActivity().getComponent());
        assertFalse(activity.getSharedPreferences("advance", 0).getBoolean("need_start", true));
    }
}
