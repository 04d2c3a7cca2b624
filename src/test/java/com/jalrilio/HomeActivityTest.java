/*
 * Exercises the home screen from launch. It covers the welcome page versus the home screen
 * depending on stored acceptance and overlay access, the stepwise permission flow behind the
 * welcome button, and turning the lock on. It also covers the privacy dialogs, the share and
 * more-apps intents, the settings drawer and the permission-state helper. Each test prepares
 * permissions and preferences through Home before Home.start, then presses views and inspects
 * started intents, dialogs, toasts and preferences.
 */
package com.jalrilio;

import static com.jalrilio.Home.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalrilio.common.PreferencesHelper;
import com.jalrilio.services.ScreenRecieverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    @Test
    public void firstStartShowsWelcomeAndRendersIt() throws Exception {
        final HomeActivity activity = Home.start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_text).getVisibility());
        assertEquals("Allow Permission", ((Button) activity.findViewById(R.id.btn_done)).getText().toString());

        final View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets draw produce real pixels; createBitmap throws if the decor
        // view was not laid out to a non-zero size.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        // The PNG is only written under target for inspection; nothing asserts on it.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void returningUserGetsHomeScreen() {
        Home.accepted();
        final HomeActivity activity = Home.start();
        assertEquals(View.GONE, activity.findViewById(R.id.welcome).getVisibility());
        Home.accepted();
        // Revoking only overlay access brings the welcome page back on the next start, even though
        // the policy is still stored as accepted.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(View.VISIBLE, Home.start().findViewById(R.id.welcome).getVisibility());
    }

    @Test
    public void welcomeButtonWalksThroughPermissions() {
        // Write-settings access is withheld so that the flow later has to stop at its settings
        // screen.
        Home.canWriteSettings(false);
        final HomeActivity activity = Home.start();
        final ShadowActivity shadow = shadowOf(activity);
        final View done = activity.findViewById(R.id.btn_done);

        done.performClick();
        // The first press asks for the runtime permissions with request code 33331.
        assertEquals(33331, shadow.getLastRequestedPermission().requestCode);

        // Denied once without rationale after being asked: only app settings can grant it.
        activity.onRequestPermissionsResult(33331, Home.PERMISSIONS, new int[4]);
        // The dialog shown for that result is dismissed. The next press opens a dialog whose
        // positive button leads to this app's details page in system settings.
        Home.dialog().dismiss();
        done.performClick();
        Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());

        // With the runtime permissions granted, the next step is overlay access, requested with
        // code 12.
        shadowOf(app()).grantPermissions(Home.PERMISSIONS);
        done.performClick();
        Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(12, overlay.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // Returning from the overlay screen with overlay granted chains straight into the
        // write-settings request (code 11) without another press. The lock stays off until every
        // step is done.
        shadow.receiveResult(overlay.intent, 0, null);
        ShadowActivity.IntentForResult write = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(11, write.requestCode);
        assertFalse(PreferencesHelper.getInstance(activity).isLockEnabled());

        Home.grantAll();
        // Once everything is granted, a permission result shows no new dialog, and the next press
        // turns the lock on.
        activity.onRequestPermissionsResult(33331, Home.PERMISSIONS, new int[4]);
        assertFalse(Home.dialog().isShowing());
        done.performClick();
        assertTrue(PreferencesHelper.getInstance(activity).isLockEnabled());
    }

    @Test
    public void agreeingTurnsTheLockOn() {
        Home.grantAll();
        final HomeActivity activity = Home.start();
        // The button text tells the two states apart: Allow Permission while something is missing,
        // Let's GO once everything is granted.
        assertEquals("Let's GO", ((Button) activity.findViewById(R.id.btn_done)).getText().toString());
        activity.findViewById(R.id.btn_done).performClick();
        // Advances the main looper by 400 ms so that work posted with a delay by the click has run
        // before lock, service, toast and stored policy are checked.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(PreferencesHelper.getInstance(activity).isLockEnabled());
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("Lock Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("policy_accepted_new", false));
    }

    @Test
    public void privacyPolicyAgreesOnlyFromTheWelcomePage() throws Exception {
        final HomeActivity activity = Home.start();
        // Opening the asset first makes the test fail at once if the policy page is not packaged.
        activity.getAssets().open("diy_privacy_new.html").close();
        activity.findViewById(53).performClick();
        assertEquals("file:///android_asset/diy_privacy_new.html", shadowOf(Home.find(Home.dialog(), WebView.class)).getLastLoadedUrl());
        // Confirming the dialog opened from view 53 only closes it; the lock must stay off.
        Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferencesHelper.getInstance(activity).isLockEnabled());

        // The first clickable span in the agreement text is invoked as a tap would. Its dialog's
        // positive button reads I Agree, and accepting there does enable the lock.
        final TextView agreement = activity.findViewById(R.id.text_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Home.idle();
        assertEquals("I Agree", Home.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Home.click(Home.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferencesHelper.getInstance(activity).isLockEnabled());
    }

    @Test
    public void shareOpensChooser() {
        final HomeActivity activity = Home.start();
        activity.findViewById(R.id.btn_share).performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the query fragment id=com.jalrilio.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jalrilio"));
    }

    @Test
    public void moreAppsFallsBackToWeb() {
        final HomeActivity activity = Home.start();
        activity.findViewById(R.id.btn_more).performClick();
        // By default Robolectric records any started intent, so the first press is seen opening
        // the market: link.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // checkActivities makes startActivity throw ActivityNotFoundException for intents nothing
        // resolves. Only the web store URL is made resolvable, so the second press has to fall
        // back to it.
        shadowOf(app()).checkActivities(true);
        final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        activity.findViewById(R.id.btn_more).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingsButtonOpensDrawer() {
        Home.accepted();
        final HomeActivity activity = Home.start();
        activity.findViewById(R.id.ib_setting).performClick();
        // One second of virtual time lets the drawer finish opening at the end edge; the press
        // also stores settings_clicked.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("settings_clicked", false));
    }

    @Test
    public void permissionStates() {
        final HomeActivity activity = Home.start();
        final String camera = Manifest.permission.CAMERA;
        // Walks checkPermission for CAMERA through ASK at first, DENY while a rationale should be
        // shown, DISABLE once firstTimeAskingPermission stored false with no rationale, and
        // PERMITTED once granted.
        assertEquals(PHomeActivity.PermissionHelper.PermissionState.ASK, PHomeActivity.PermissionHelper.checkPermission(activity, camera));
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertEquals(PHomeActivity.PermissionHelper.PermissionState.DENY, PHomeActivity.PermissionHelper.checkPermission(activity, camera));
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        PHomeActivity.PermissionHelper.firstTimeAskingPermission(activity, camera, false);
        assertEquals(PHomeActivity.PermissionHelper.PermissionState.DISABLE, PHomeActivity.PermissionHelper.checkPermission(activity, camera));
        shadowOf(app()).grantPermissions(camera);
        assertEquals(PHomeActivity.PermissionHelper.PermissionState.PERMITTED, PHomeActivity.PermissionHelper.checkPermission(activity, camera));
    }
}
