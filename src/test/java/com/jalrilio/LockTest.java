/*
 * Covers the lock itself: toggling it from home, keeping a passcode-protected lock on until the
 * right code is entered, and the screen-off and boot behaviour of ScreenRecieverService. It also
 * covers the preview and real lock screens, setting and removing the passcode, and picking a
 * wallpaper. Robolectric does not launch child screens, so next builds each one from the intent
 * its parent started for result. enter types a code into that screen, and answer feeds its result
 * back to the parent, as the system would on return.
 */
package com.jalrilio;

import static com.jalrilio.Home.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilio.common.PreferencesHelper;
import com.jalrilio.services.LockActivity;
import com.jalrilio.services.ScreenRecieverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek reads the queued started-for-result intent without removing it.
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Types into a passcode screen and presses OK; true when it closed with RESULT_OK. */
    private static boolean enter(PasscodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.passcode)).setText(code);
        screen.findViewById(R.id.btn_passcode).performClick();
        // A wrong code leaves the screen open, so the same instance can be tried again, as several
        // tests do.
        return screen.isFinishing() && shadowOf(screen).getResultCode() == Activity.RESULT_OK;
    }

    private static void answer(Activity home, Activity screen) {
        // Hands the screen's current result code and data to the parent through the intent that
        // started it.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void lockToggleStartsAndStopsService() {
        Home.accepted();
        final HomeActivity activity = Home.start();
        final PreferencesHelper preferences = PreferencesHelper.getInstance(activity);
        // With no passcode, one press turns the lock on, starts the service and sends
        // com.lock.ENABLE as the first broadcast. A second press turns it off and stops the
        // service.
        activity.findViewById(R.id.image_icon).performClick();
        assertTrue(preferences.isLockEnabled());
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("com.lock.ENABLE", shadowOf(app()).getBroadcastIntents().get(0).getAction());

        activity.findViewById(R.id.image_icon).performClick();
        assertFalse(preferences.isLockEnabled());
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void securedLockTurnsOffOnlyWithPasscode() {
        Home.accepted();
        final PreferencesHelper preferences = PreferencesHelper.getInstance(app());
        preferences.setLockEnabled(true);
        preferences.setPasscode("1234");
        final HomeActivity activity = Home.start();
        // With a passcode stored, the press meant to turn the lock off leaves it on and opens
        // PasscodeActivity instead.
        activity.findViewById(R.id.image_icon).performClick();
        assertTrue(preferences.isLockEnabled());

        final PasscodeActivity passcode = next(activity, PasscodeActivity.class);
        // 4321 is refused, then 1234 on the same screen is accepted. The lock turns off and the
        // service stops only once that result reaches home.
        assertFalse(enter(passcode, "4321"));
        assertTrue(enter(passcode, "1234"));
        answer(activity, passcode);
        assertFalse(preferences.isLockEnabled());
        assertNotNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    public void serviceShowsLockOnScreenOffAndStartsAfterBoot() {
        final ServiceController<ScreenRecieverService> service = Robolectric.buildService(ScreenRecieverService.class).create();
        // create alone runs the service's onCreate, which must already post a foreground
        // notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Home.idle();
        // Screen-off while the service lives starts LockActivity with preview false. The default
        // of true passed to getBooleanExtra makes a missing extra fail.
        final Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertFalse(lock.getBooleanExtra("preview", true));
        service.destroy();
        // After destroy, screen-off starts nothing, so the service's reaction to it ends with the
        // service.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Home.idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The package is set so the boot broadcast reaches this app's receivers. With the lock
        // disabled no service starts; after enabling it, the same broadcast starts the service.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        Home.idle();
        assertNull(shadowOf(app()).getNextStartedService());
        PreferencesHelper.getInstance(app()).setLockEnabled(true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        Home.idle();
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void previewShowsSavedLookAndRealLockNeedsPasscode() {
        final PreferencesHelper preferences = PreferencesHelper.getInstance(app());
        // The look is stored before home starts, and the preview must pick up the time colour, the
        // custom text and that text's visibility.
        preferences.setTimeTextColor(0xFFFF0000);
        preferences.setCustomTextEnable(true);
        preferences.setCustomText("Back soon");
        preferences.setPasscode("1234");
        final HomeActivity home = Home.start();
        home.findViewById(1).performClick();
        final LockActivity preview = Robolectric.buildActivity(LockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(0xFFFF0000, ((TextView) preview.findViewById(R.id.lock_time)).getCurrentTextColor());
        assertEquals("Back soon", ((TextView) preview.findViewById(R.id.lock_status)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.lock_status).getVisibility());
        // In preview, the slide simply finishes, with no passcode asked even though one is set.
        preview.findViewById(R.id.lock_slide).performClick();
        assertTrue(preview.isFinishing());

        final LockActivity lock = Robolectric.buildActivity(LockActivity.class,
                new Intent(app(), LockActivity.class).putExtra("preview", false)).setup().get();
        // On the real lock a back press does not finish it, which the isFinishing check after the
        // wrong code also confirms.
        lock.onBackPressed();
        lock.findViewById(R.id.lock_slide).performClick();
        final PasscodeActivity passcode = next(lock, PasscodeActivity.class);
        // 0000 is refused, and answering with that unfinished screen's result keeps the lock up.
        // 1234 on the same screen then finishes the lock.
        assertFalse(enter(passcode, "0000"));
        answer(lock, passcode);
        assertFalse(lock.isFinishing());
        assertTrue(enter(passcode, "1234"));
        answer(lock, passcode);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void passcodeRowSetsAndRemovesPasscode() {
        final HomeActivity activity = Home.start();
        final TextView summary = activity.findViewById(5).findViewById(R.id.subtitle);
        // View 5's subtitle reads Off without a passcode and On with one.
        assertEquals("Off", summary.getText().toString());
        activity.findViewById(5).performClick();
        PasscodeActivity passcode = next(activity, PasscodeActivity.class);
        // A two-digit code is refused and 1234 is accepted. Pressing the row again with a passcode
        // set asks for it, and a matching entry removes it.
        assertFalse(enter(passcode, "12"));
        assertTrue(enter(passcode, "1234"));
        answer(activity, passcode);
        assertEquals("On", summary.getText().toString());

        activity.findViewById(5).performClick();
        passcode = next(activity, PasscodeActivity.class);
        assertTrue(enter(passcode, "1234"));
        answer(activity, passcode);
        assertEquals("Off", summary.getText().toString());
    }

    @Test
    public void pickedWallpaperIsShownOnLock() {
        final HomeActivity activity = Home.start();
        activity.findViewById(31).performClick();
        final WallpaperActivity wallpapers = next(activity, WallpaperActivity.class);
        // Tapping the list item tagged lock_wallpaper_17 closes the picker, and the lock started
        // next must show that drawable.
        wallpapers.findViewById(R.id.wallpaper_list).findViewWithTag("lock_wallpaper_17").performClick();
        assertTrue(wallpapers.isFinishing());

        // The background is checked through the resource id the drawable was created from.
        LockActivity.startLock(app(), true);
        final LockActivity lock = Robolectric.buildActivity(LockActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.lock_wallpaper_17,
                shadowOf(((ImageView) lock.findViewById(R.id.lock_background)).getDrawable()).getCreatedFromResId());
    }
}
