/*
 * Drives the app under Robolectric for the tests. It grants or withholds the runtime permissions,
 * overlay access and write-settings app-op, marks the policy as accepted, launches the launcher
 * activity, and finds views inside the latest dialog. The setup calls must run before start,
 * because the activity reads that state while it is being set up. click and idle run the work
 * posted to the main looper, so it is visible to the next assertion.
 */
package com.jalrilio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app from its launcher intent and reads what it shows.
 */
final class Home {

    /**
     * These are the four runtime permissions the welcome flow requests. Tests pass this array back
     * to onRequestPermissionsResult, so the grant-result arrays they build have a length of four
     * to match.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runtime permissions, overlay and write-settings access granted. */
    static void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        canWriteSettings(true);
    }

    static void canWriteSettings(boolean allowed) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                app().getApplicationInfo().uid, app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** A returning user: policy accepted and everything granted. */
    static void accepted() {
        grantAll();
        // commit writes synchronously, so the flag is already stored when start creates the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("policy_accepted_new", true).commit();
    }

    static HomeActivity start() {
        final Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    static void idle() {
        // Runs only the tasks already due on the main looper; delayed ones need idleFor, as some
        // tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Searches depth-first in child order and checks the root itself first, so the outermost,
     * earliest match wins; it gives null when nothing in the tree matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                final T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(AlertDialog dialog, Class<T> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }
}
