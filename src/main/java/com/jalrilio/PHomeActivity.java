/*
 * Runs the home screen of a lock screen app. On first launch, or while any needed permission is
 * missing, it shows a welcome overlay whose single button walks the user through runtime
 * permissions, then the overlay permission, then the write-settings permission, and finally
 * enables the lock; otherwise it hides the overlay and shows a review prompt. A side drawer holds
 * setting rows built in code, each identified by a small numeric view id, with each row checkbox
 * given that id plus 100, so onClick, onCheckedChanged, changeCheck and changeSummary all locate
 * rows by these numbers. Settings are read and written through the shared PreferencesHelper, and
 * every change of the lock flag is paired with starting or stopping ScreenRecieverService. Results
 * from settings screens, the gallery, the crop screen and the secure-lock screen come back through
 * onActivityResult, keyed by request code.
 */
package com.jalrilio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.jalrilio.common.ColorPickerDialog;
import com.jalrilio.common.EditDialog;
import com.jalrilio.common.FingerPrintManager;
import com.jalrilio.common.ImageHelper;
import com.jalrilio.common.LockUtils;
import com.jalrilio.common.MobileInfoUtils;
import com.jalrilio.common.PreferencesHelper;
import com.jalrilio.lockscreen.NotificationView;
import com.jalrilio.services.LockActivity;
import com.jalrilio.services.RebootReceiver;
import com.jalrilio.services.ScreenRecieverService;
import com.jalrilio.views.AppNextBanner;
import com.fivehundredpx.android.blur.BlurTransform;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.yalantis.ucrop.Crop;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getSecureIntent, used to set up the secure lock and to verify before disabling
 * it, and getWallpaperIntent. The activity registers itself as the click listener of every drawer
 * row and as the checked-change listener of every row checkbox.
 */
public abstract class PHomeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Drawer that holds the setting rows; onSlider opens it from the end edge.
     */
    private DrawerLayout mDrawerLayout;


    /**
     * Assigned first in initSlider, before any row is built or restored; every handler below reads
     * and writes settings through it.
     */
    private PreferencesHelper preferenceHelper;


    /**
     * Containers for the drawer's row groups. Rows are looked up inside the container passed to
     * each helper, so a row must be searched in the group it was added to.
     */
    private LinearLayout linLock, linClock, linStatus;
    /**
     * Lock toggle image. It shows a static frame when the activity starts and an animation
     * whenever the lock flag flips.
     */
    private ImageView image;
    private LinearLayout linStatusBar, linTheme;

    private LinearLayout linOther;

    /**
     * Settings button whose image onSlider resets when the drawer is opened.
     */
    private ImageButton ibSettings;
    /**
     * Alert icon whose visibility and tint initPref derives from MobileInfoUtils.isAdvance.
     */
    private ImageButton imageNotification;


    /**
     * Request code for the notification-listener settings screen; onActivityResult handles it by
     * re-reading the listener state.
     */
    private int REQUEST_OPEN_NOTIFICATIONSETTINGS = 267;
    /**
     * permission that wants to ask when first time user
     */
    private final List<String> ask = new ArrayList<String>();
    /**
     * permission that already disabled or permanent disabled
     */
    private final List<String> disabled = new ArrayList<String>();

    /**
     * Starts as true so that devices below M, where askablePermission never checks overlays, count
     * as allowed.
     */
    private boolean hasWindowPermission = true;

    /**
     * Set only by initPref when the advanced level is positive and need_start has not yet been
     * cleared. It makes onNotification pass the real level to the alert instead of level 0.
     */
    boolean isAdvance = false;

    protected void onCreate(Bundle savedInstanceState) {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is made translucent so the layout draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_home);
        AdContainer.init(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        image = findViewById(R.id.image_icon);
        // Must run after image is assigned, because initSlider ends in initPref, which sets the
        // toggle image's frame.
        initSlider();
        RebootReceiver.initNotification(getApplicationContext());

        // Fills ask, disabled and hasWindowPermission, which decide below whether the welcome
        // overlay is needed.
        askablePermission();

        // Example: with all four runtime permissions and the overlay granted, this is false; a
        // single denied CAMERA permission makes it true.
        boolean mShowAlert = ask.size() > 0 || disabled.size() > 0 || !hasWindowPermission;

        final boolean mAgreed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("policy_accepted_new", false);
        // Only a user who accepted the policy and still has every permission skips the welcome
        // overlay. Revoking any permission later brings the overlay back, with the permission text
        // shown.
        if (mAgreed && !mShowAlert) {
            findViewById(R.id.welcome).setVisibility(View.GONE);
            new AppReviewDialog.Builder(PHomeActivity.this)
                    .threshold(4).session(5)
                    .onRatingBarFormSumbit(new AppReviewDialog.RatingDialogFormListener() {

                        @Override
                        public void onFormSubmitted(String feedback) {
                            // Text submitted on the rating form is handed to onFeedback, which
                            // opens an email chooser.
                            onFeedback(PHomeActivity.this, feedback);
                        }
                    })
                    .build()
                    .show();
        } else {
            // Builds the agreement text with its tappable policy link before the overlay is shown.
            this.setText();

            findViewById(R.id.permission_text).setVisibility(mShowAlert ? View.VISIBLE : View.GONE);
            ((Button) findViewById(R.id.btn_done)).setText(mShowAlert ? "Allow Permission" : "Let's GO");
            findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The check is repeated on every tap because the user may have changed
                    // permissions in system settings since the last one. Each tap performs one
                    // step, in a fixed order: permanently disabled permissions first, then askable
                    // ones, then the overlay, then write settings. Only when all of these pass
                    // does onAgreed enable the lock.
                    askablePermission();
                    if (disabled.size() > 0) {
                        showPermissionAlert();
                    } else if (ask.size() > 0) {
                        // Request code 33331 must match the check in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(PHomeActivity.this, ask.toArray(new String[]{}), 33331);
                    } else if (!hasWindowPermission) {
                        showAlertWindow();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getApplicationContext())) {
                        onAgreed(arg0);
                    } else {
                        //ask for system settings permission, redirect to settings
                        settingPermission();
                    }
                }
            });
            findViewById(R.id.welcome).setVisibility(View.VISIBLE);
            // Blurred wallpaper shown behind the welcome overlay; onAgreed clears it by setting
            // resource 0.
            ImageView ivBlur = findViewById(R.id.blur_image_guide);
            Glide.with(this).asBitmap()
                    .load(R.drawable.lock_wallpaper_16)
                    .transform(new BlurTransform(getApplicationContext()))
                    .into(ivBlur);
        }
    }

    /**
     * show alert if permission permanent disabled
     */
    private void showPermissionAlert() {
        // A permanently denied permission can no longer be requested from inside the app. Allow
        // therefore opens this app's details page in system settings, while Cancel finishes the
        // activity.
        new AlertDialog.Builder(this)
                .setTitle("Requires Permission!!")
                .setMessage("This Lock Screen App requires permissions that is only used for app functions,We do not save or store any personal data,Proceed to allow Permission from Settings.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // A failed settings launch is swallowed, so the dialog simply closes and
                        // the user stays on the welcome screen.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * ask display over other apps permission
     */
    private void showAlertWindow() {
        new AlertDialog.Builder(this)
                .setTitle("Need \"Draw over other Apps\" & \"Modify settings\" Permission")
                .setMessage("You also need to permit drawing over other apps to show Lock Screen & write settings to for quick control,Please proceed by allow")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            // Request code 12 sends the result to onActivityResult, which then
                            // chains into the write-settings request.
                            Intent mIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(mIntent, 12);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Both lists are cleared on each call so that no stale entries survive from an earlier check.
     * Below M the lists stay empty and hasWindowPermission keeps its previous value, so everything
     * counts as granted.
     */
    private void askablePermission() {
        ask.clear();
        disabled.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWindowPermission = Settings.canDrawOverlays(getApplicationContext());
            final String[] mPermissions = new String[4];
            mPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            mPermissions[1] = Manifest.permission.READ_PHONE_STATE;
            mPermissions[2] = Manifest.permission.GET_ACCOUNTS;
            mPermissions[3] = Manifest.permission.CAMERA;
            for (final String per : mPermissions) {
                final PermissionHelper.PermissionState state = PermissionHelper.checkPermission(this, per);
                // ASK and DENY can still be requested through the system dialog. DISABLE needs a
                // visit to app settings. PERMITTED is added to neither list.
                if (state == PermissionHelper.PermissionState.ASK || state == PermissionHelper.PermissionState.DENY) {
                    ask.add(per);
                } else if (state == PermissionHelper.PermissionState.DISABLE) {
                    disabled.add(per);
                }
            }
        }

    }


    /**
     * permission result for handle by app
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 33331, issued by the welcome button, is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (33331 == requestCode) {
            // Each requested permission is marked as no longer first-time. A later refusal with no
            // rationale is then classed DISABLE by checkPermission instead of ASK.
            for (String per : permissions) {
                PermissionHelper.firstTimeAskingPermission(getApplicationContext(), per, false);
            }
            askablePermission();
            final boolean showAlert = ask.size() > 0 || disabled.size() > 0 || !hasWindowPermission;
            // If the overlay permission is still missing, its dialog follows the runtime dialog
            // straight away. The button label only reports whether steps remain; the next tap
            // rechecks everything anyway.
            if (!hasWindowPermission) {
                showAlertWindow();
            }
            ((Button) findViewById(R.id.btn_done)).setText(showAlert ? "Still Needs Permission" : "Let's GO");
        }
    }

    @Override
    protected void onResume() {
        // The banner is reloaded each time the activity returns to the foreground.
        super.onResume();

        ((AppNextBanner) findViewById(R.id.banner)).reload();

    }

    public void onRateApp(View v) {
        // Uses a different title, button text, threshold and session count than the automatic
        // prompt in onCreate; form feedback again goes to onFeedback.
        new AppReviewDialog.Builder(PHomeActivity.this)
                .title("How is your experience, Does this app deserve a 5-star?")
                .positiveButtonText("Later")
                .threshold(5).session(1)
                .onRatingBarFormSumbit(new AppReviewDialog.RatingDialogFormListener() {

                    @Override
                    public void onFormSubmitted(String feedback) {
                        onFeedback(PHomeActivity.this, feedback);
                    }
                })
                .build()
                .show();
    }

    /**
     * Returns silently for a null activity. It builds an email intent (type message/rfc822, so the
     * chooser offers mail apps) with a fixed recipient, a subject taken from the app name and the
     * message as body. The chooser is started with request code 200, which lands in
     * onActivityResult's default branch. Any launch failure is swallowed.
     */
    public static void onFeedback(Activity activity, String message) {
        if (activity==null) {
            return;
        }
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.setType("message/rfc822");

            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@lockscreen.example"});
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + activity.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
        } catch (Exception e) {

        }
    }


    public void onShareApp(View v) {
        share(this);
    }

    public void onMoreApp(View v) {
        moreApps(this);
    }


    /**
     * Stores settings_clicked with commit, which writes synchronously; this class never reads it.
     */
    public void onSlider(View v) {
        mDrawerLayout.openDrawer(GravityCompat.END);
        ibSettings.setImageResource(R.drawable.home_settings);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("settings_clicked", true).commit();
    }


    /**
     * Takes one of three paths depending on current state. If the lock is on without a secure
     * lock, it is switched off at once. If the lock is on with a secure lock, the secure screen is
     * opened for verification and the lock stays on. If the lock is off, it is switched on, the
     * service is started and a package-local broadcast is sent.
     */
    public void onLockToggle(View v) {

        final boolean lockEnabled = preferenceHelper.isLockEnabled();
        Intent intent = new Intent(this, ScreenRecieverService.class);
        if (lockEnabled) {
            if (!preferenceHelper.isSecuredLockEnabled()) {

                preferenceHelper.setLockEnabled(false);
                stopService(intent);
                showMessage("Lock Disabled");
                // Disabling plays frame_enable and enabling plays frame_disable. The same pairing
                // is used by onAgreed and by the code-103 result.
                final AnimationDrawable animationDrawable1 = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.frame_enable);
                image.setImageDrawable(animationDrawable1);
                // Posting the start defers it until the view has taken the new drawable, rather
                // than starting it in the same pass.
                image.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable1.start();
                    }
                });
                return;
            } else {
                Intent secureIntent = getSecureIntent();
                // Sends the secure screen with the "unlock" extra. The lock stays enabled until a
                // RESULT_OK on code 103 turns it off.
                secureIntent.putExtra("unlock", true);
                startActivityForResult(secureIntent, 103);
                showMessage("Verify Passcode/Pattern to disable lock");
                return;
            }
        } else {
            preferenceHelper.setLockEnabled(true);
            // From Android O a background app must use startForegroundService, which obliges the
            // started service to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            showMessage("Lock Enabled");
            // setPackage limits delivery of this broadcast to receivers inside this app.
            sendBroadcast(new Intent("com.lock.ENABLE").setPackage(getPackageName()));
            final AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.frame_disable);
            image.setImageDrawable(animationDrawable);
            image.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });

        }
    }

    /**
     * Row ids per group are: lock 1-9, clock 11-14, status 21-24, theme 31 and 33, status bar
     * 41-43, other 51-53. Switch checkboxes take id plus 100 (101-142), so no row id may fall in
     * that range.
     */
    private void initSlider() {
        preferenceHelper = PreferencesHelper.getInstance(this);
        imageNotification = findViewById(R.id.image_notification);
        linLock = findViewById(R.id.general_list);
        linClock = findViewById(R.id.clock_list);
        linStatus = findViewById(R.id.status_list);
        linStatusBar = findViewById(R.id.statusbar_list);
        linTheme = findViewById(R.id.theme_list);
        linOther = findViewById(R.id.other_list);
        ibSettings = findViewById(R.id.ib_setting);

        linLock.addView(initItem(1, R.string.preview));
        linLock.addView(initItemSwitch(2, R.string.home_key));
        changeSummary(linLock, 2, getString(R.string.home_key_summary));
        linLock.addView(initItemSwitch(3, R.string.quick_unlock));
        linLock.addView(initItem(4, R.string.disable_lock_sreen));
        changeSummary(linLock, 4, "Disable other lock to avoid multiple LockScreen");
        // Row 9 exists only on devices where fingerprint use is possible. On other devices,
        // lookups of id 9 find nothing and the helpers return early.
        if (FingerPrintManager.canUseFingerprint(this)) {
            linLock.addView(initItemSwitch(9, R.string.user_finger_key));
            changeSummary(linLock, 9, getString(R.string.user_finger_key_summary));
        }
        linLock.addView(initItem(5, R.string.security_lock_title));
        linLock.addView(initItemSwitch(6, R.string.vibrater));
        linLock.addView(initItemSwitch(7, R.string.sound));

        // Row 8 (notification) is only built from Jelly Bean MR2 on, and initPref applies the same
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            linLock.addView(initItemSwitch(8, R.string.notification));

        linClock.addView(initItemSwitch(11, R.string.hr_format));
        linClock.addView(initItem(13, R.string.time_color));
        linClock.addView(initItem(14, R.string.date_color));

        linStatusBar.addView(initItemSwitch(41, R.string.show_status_bar));
        linStatusBar.addView(initItemSwitch(42, R.string.show_custom_status));
        linStatusBar.addView(initItem(43, R.string.color_status_bar));

        linStatus.addView(initItemSwitch(21, R.string.show_my_status));
        linStatus.addView(initItem(22, R.string.change_status));
        linStatus.addView(initItem(23, R.string.color_status));
        linStatus.addView(initItem(24, R.string.slide_text));

        linTheme.addView(initItem(31, R.string.wallpaper));
        linTheme.addView(initItem(33, R.string.custom_wallpaper));

        linOther.addView(initItem(51, R.string.rate_app));
        linOther.addView(initItem(52, R.string.share_app));
        linOther.addView(initItem(53, R.string.title_privacy));
        // Runs last because it restores state into rows that must already exist.
        initPref();
    }

    public void settingPermission() {
        // Does nothing below M or when the grant already exists. Otherwise it opens this app's
        // write-settings page with request code 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            final Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            startActivityForResult(
                    settingsIntent.setData(Uri.parse("package:" + getPackageName())), 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After updating the label, code 11 is not returned early. It falls into the chain below
        // and reaches the final else branch.
        if (11 == requestCode) {
            boolean showAlert = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getApplicationContext()) && Settings.canDrawOverlays(getApplicationContext());
            ((Button) findViewById(R.id.btn_done)).setText(showAlert ? "Let's GO" : "Still Needs Permission");
        }
        // Refreshes the overlay flag, updates the label, chains into the write-settings request,
        // and returns so that no ad is shown.
        if (12 == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasWindowPermission = Settings.canDrawOverlays(getApplicationContext());
                ((Button) findViewById(R.id.btn_done)).setText(hasWindowPermission ? "Let's GO" : "Still Needs Permission");
                settingPermission();
            }
            return;
        }
        // Reloads the helper's preferences before reading the secure-lock flag, then shows it as
        // On or Off on row 5.
        if (requestCode == 101) {
            preferenceHelper.reloadPref();
            final boolean isEnable = preferenceHelper.isSecuredLockEnabled();
            changeSummary(linLock, 5, isEnable);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            final int[] screensize = LockUtils.ScreenUtil.getScreenSize(this);
            Crop.of(data.getData(), Uri.fromFile(ImageHelper.createNewFile(this)))
                    .withAspectRatio(screensize[0], screensize[1]).useInvertStatusBar()
                    .start(this, 102);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Expects the crop result to carry its output URI under this extra key; its path
            // becomes the stored background path.
            Uri result = Uri.parse(data.getExtras().get("com.yalantis.ucrop.OutputUri").toString());
            preferenceHelper.setBgPath(result.getPath());
            ImageHelper.loadCache(this, ImageHelper.createNewFile(this).getAbsolutePath());
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            preferenceHelper.setLockEnabled(false);
            stopService(new Intent(this, ScreenRecieverService.class));
            final AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.frame_enable);
            image.setImageDrawable(animationDrawable);
            image.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });
        } else if (requestCode == REQUEST_OPEN_NOTIFICATIONSETTINGS) {
            final boolean enable = NotificationView.isEnabled(getApplicationContext());
            preferenceHelper.setNotification(enable);
            changeCheck(linLock, 8, enable);
            return;
        } else {
            AdContainer.showAd(this);
        }
    }


    /**
     * Restarts the service if the stored lock flag is on, then copies every stored setting into
     * its row.
     */
    private void initPref() {
        Intent intent = new Intent(this, ScreenRecieverService.class);
        boolean lockEnabled = preferenceHelper.isLockEnabled();
        if (lockEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        // Static frames are used here, one for on and one for off, with no animation at startup.
        image.setImageResource(lockEnabled ? R.drawable.lock_frame_1 : R.drawable.lock_frame_51);
        // changeCheck calls setChecked, which notifies onCheckedChanged when the state actually
        // changes. Restoring a value therefore also writes it back through the matching setter.
        changeCheck(linLock, 2, preferenceHelper.canLockHomeKey());
        changeCheck(linLock, 3, preferenceHelper.isEmergencyEnabled());

        changeCheck(linLock, 6, preferenceHelper.isVibrate());
        changeCheck(linLock, 7, preferenceHelper.isSound());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            changeCheck(linLock, 8, preferenceHelper.isNotificationEnabled() && NotificationView.isEnabled(getApplicationContext()));

        if (FingerPrintManager.canUseFingerprint(this))
            changeCheck(linLock, 9, preferenceHelper.canUserFingerprint());
        changeCheck(linClock, 11, preferenceHelper.isIs24());
        changeCheck(linStatus, 21, preferenceHelper.isCustomText());

        changeSummary(linLock, 5, preferenceHelper.isSecuredLockEnabled());

        boolean isEnabled = preferenceHelper.isStatusBarVisible();
        changeCheck(linStatusBar, 41, isEnabled);
        // Custom status (row 42) is usable only while status bar visibility (row 41) is on;
        // onCheckedChanged case 141 keeps the two in sync.
        linStatusBar.findViewById(42).setEnabled(isEnabled);
        changeCheck(linStatusBar, 42, preferenceHelper.isCustomStatus());

        // There are three outcomes. A positive level with need_start still true sets isAdvance and
        // leaves the icon untinted. A negative level hides the icon. Any other case (zero, or
        // positive after dismissal) tints the icon cyan.
        int advanced = MobileInfoUtils.isAdvance(this, false);
        imageNotification.setImageResource(R.drawable.alert);
        imageNotification.setVisibility(View.VISIBLE);
        if (advanced > 0 && getSharedPreferences("advance", MODE_PRIVATE).getBoolean("need_start", true)) {
            isAdvance = true;
            imageNotification.clearColorFilter();
        } else if (advanced < 0) {
            imageNotification.setVisibility(View.INVISIBLE);
        } else {
            imageNotification.setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_ATOP);
        }

    }

    public void onNotification(View v) {
        if (isAdvance) {
            // When initPref did not set isAdvance, level 0 is passed, so title and message come
            // from MobileInfoUtils for that level.
            showAdvnaceAlert(MobileInfoUtils.isAdvance(this, false));
        } else {
            showAdvnaceAlert(0);
        }
    }

    private void showAdvnaceAlert(final int advanced) {
        // allow is recomputed when the dialog is shown, independently of the level parameter.
        final boolean allow = MobileInfoUtils.isAdvance(this, false) > 0;
        new AlertDialog.Builder(this)
                .setTitle(MobileInfoUtils.getTitle(advanced))
                .setMessage(MobileInfoUtils.getMessage(advanced))
                .setPositiveButton(allow ? "Allow" : "Got it", (dialog, which) -> {
                    // Clearing need_start makes the next initPref tint the icon instead of
                    // flagging it. When allowed, isAdvance is called again with true. Any
                    // exception here is ignored.
                    try {
                        getSharedPreferences("advance", MODE_PRIVATE)
                                .edit().putBoolean("need_start", false).commit();
                        if (allow)
                            MobileInfoUtils.isAdvance(this, true);
                    } catch (Exception e) {
                    }
                })
                .setNegativeButton("Later", (dialog1, which1) -> dialog1.dismiss())
                .create()
                .show();

    }

    private void showMessage(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the row ids assigned in initSlider. Switch rows only toggle their
        // checkbox, and saving happens in onCheckedChanged. Other rows open screens or dialogs.
        // Unknown ids are ignored.
        switch (v.getId()) {
            case 1:
                // Row 1 opens the lock screen as a preview.
                LockActivity.startLock(this, true);
                break;
            case 2:
                changeCheckState(linLock, 2);
                break;
            case 3:
                changeCheckState(linLock, 3);
                break;
            case 4:
                // The toast is shown only if the security settings screen launched; a failure is
                // swallowed.
                try {
                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    Toast.makeText(this, R.string.disable_lock_screen_summary, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
                break;
            case 5:
                // The secure-lock setup returns as code 101, which refreshes row 5's On/Off
                // summary.
                startActivityForResult(getSecureIntent(), 101);
                break;
            case 6:
                changeCheckState(linLock, 6);
                break;
            case 7:
                changeCheckState(linLock, 7);
                break;
            case 8:
                changeCheckState(linLock, 8);
                break;
            case 9:
                changeCheckState(linLock, 9);
                break;
            case 21:
                changeCheckState(linStatus, 21);
                break;
            case 22:
                showStatusText();
                break;
            case 23:
                changeColor(23);
                break;
            case 24:
                showSlideText();
                break;
            case 13:
                changeColor(13);
                break;
            case 14:
                changeColor(14);
                break;
            case 33:
                // Starts the custom wallpaper chain: gallery pick (100), then crop (102), then the
                // stored path.
                try {
                    final Intent gallery = new Intent(Intent.ACTION_PICK);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 31:
                // Code 333 has no branch of its own in onActivityResult and falls to the ad
                // branch.
                startActivityForResult(getWallpaperIntent(), 333);
                break;
            case 11:
                changeCheckState(linClock, 11);
                break;
            case 41:
                changeCheckState(linStatusBar, 41);
                break;
            case 42:
                changeCheckState(linStatusBar, 42);
                break;
            case 43:
                changeColor(43);
                break;
            case 51:
                onRateApp(v);
                break;
            case 52:
                onShareApp(v);
                break;
            case 53:
                // true shows the policy for reading only; it does not call onAgreed.
                showAlert(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Cases use checkbox ids, which are the row id plus 100; for example, row 41's checkbox is
        // 141.
        switch (buttonView.getId()) {
            case 142:
                preferenceHelper.setCustomStatus(isChecked);
                break;
            case 141:
                preferenceHelper.setStatusVisible(isChecked);
                linStatusBar.findViewById(42).setEnabled(isChecked);
                break;
            case 102:
                preferenceHelper.setCanLockHomeKey(isChecked);
                break;
            case 103:
                preferenceHelper.setEmergencyEnabled(isChecked);
                changeSummary(linLock, 3, isChecked ? "Enabled" : "Disabled");
                break;
            case 106:
                preferenceHelper.setVibrate(isChecked);
                changeSummary(linLock, 6, isChecked ? "Enabled" : "Disabled");
                break;
            case 107:
                preferenceHelper.setSound(isChecked);
                changeSummary(linLock, 7, isChecked ? "Enabled" : "Disabled");
                break;
            case 108:
                // Turning notifications on without listener access shows the alert and stores
                // nothing. The box stays checked until the alert's outcome rewrites it through
                // changeCheck. Past that guard, check equals isChecked: checked with access stores
                // true, and unchecked stores false whatever the access.
                final boolean enabled = NotificationView.isEnabled(getApplicationContext());
                if (!enabled && isChecked) {
                    handlerNotificationAlert();
                    break;
                }
                final boolean check;
                if (isChecked && enabled) {
                    check = true;
                } else {
                    check = false;
                }
                preferenceHelper.setNotification(check);
                changeSummary(linLock, 8, check ? "Enabled" : "Disabled");
                break;
            case 109:
                preferenceHelper.setCanUserFingerprint(isChecked);
                break;
            case 111:
                preferenceHelper.setIs24(isChecked);
                break;
            case 121:
                preferenceHelper.setCustomTextEnable(isChecked);
                break;
            default:
                break;
        }

    }

    /**
     * The view argument is unused, so showAlert can pass null. This completes the welcome flow:
     * the lock is enabled, the service started, the toggle animated, and the overlay faded out.
     */
    public void onAgreed(View v) {
        Intent intent = new Intent(this, ScreenRecieverService.class);
        preferenceHelper.setLockEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        final AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.frame_disable);
        image.setImageDrawable(animationDrawable);
        image.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        showMessage("Lock Enabled");
        ((ImageView) findViewById(R.id.blur_image_guide)).setImageResource(0);

        final View view = findViewById(R.id.welcome);
        // Fades the overlay over 300 ms, then sets it GONE so it no longer takes layout space or
        // touches.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        // Committed so that the next onCreate skips the welcome overlay, as long as the
        // permissions are still granted.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("policy_accepted_new", true).commit();
    }

    private void setText() {
        final String startString = getString(R.string.welcome_agreement_text);
        final TextView view = findViewById(R.id.text_agreement);
        // Tapping the link opens the policy dialog in agreement mode. The link is drawn in a light
        // grey over the default link styling.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(final View view) {
                showAlert(false);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFCFCFCF);
            }
        };

        final SpannableStringBuilder spanString = new SpannableStringBuilder(startString);
        spanString.append(" Privacy Policy");
        // The bold italic span starts at the end of the agreement text, so it also covers the
        // leading space.
        spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startString.length(), spanString.length(), 0);
        // " Privacy Policy" is 15 characters long, so starting at length minus 14 skips the space
        // and makes only "Privacy Policy" tappable.
        spanString.setSpan(clickableSpan, spanString.length() - 14, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanString, TextView.BufferType.SPANNABLE);
    }


    /**
     * With alredy true (drawer row 53), "Got It" only dismisses the dialog. With false (welcome
     * link), "I Agree" also calls onAgreed, enabling the lock without the permission steps the
     * welcome button runs.
     */
    protected void showAlert(final boolean alredy) {
        final AlertDialog.Builder diloag = new AlertDialog.Builder(this);
        diloag.setTitle("Privacy Policy");
        final WebView mWebView = new WebView(this);
        diloag.setView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());
        // The policy page is loaded from the app's bundled assets.
        mWebView.loadUrl("file:///android_asset/diy_privacy_new.html");
        diloag.setPositiveButton(alredy ? "Got It" : "I Agree", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                if (!alredy)
                    onAgreed(null);
            }
        });
        diloag.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        // Showing the dialog through runOnUiThread keeps this method usable from non-UI threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                diloag.create().show();
            }
        });

    }


    /**
     * Acts only if listener access is still missing, and the dialog cannot be cancelled, so one of
     * its two buttons must be chosen. Allow opens the listener settings with code 267. Later
     * rewrites the preference and row 8 from the current access, which unchecks the box when
     * access is still missing.
     */
    private void handlerNotificationAlert() {
        if (!NotificationView.isEnabled(getApplicationContext())) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_notification_title)
                    .setCancelable(false)
                    .setMessage(getResources().getString(R.string.dialog_notification_message))
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                startActivityForResult(
                                        new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                                        REQUEST_OPEN_NOTIFICATIONSETTINGS);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            final boolean enable = NotificationView.isEnabled(getApplicationContext());
                            preferenceHelper.setNotification(enable);
                            changeCheck(linLock, 8, enable);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * initItemSwitch renames a switch's checkbox to id plus 100, so the in-row cb_item lookup
     * finds nothing and the activity-wide fallback is used; for example, row 41 yields checkbox
     * 141. The Enabled/Disabled summary is written only for ids up to 8 other than 2, which among
     * switches means rows 3, 6, 7 and 8. Row 2 keeps its fixed summary text.
     */
    private void changeCheck(LinearLayout parent, int id, boolean check) {
        View item = parent.findViewById(id);
        if (item == null) return;
        CheckBox ck = item.findViewById(R.id.cb_item);
        if (ck == null)
            ck = findViewById(id + 100);
        if (ck != null) {
            ck.setVisibility(View.VISIBLE);
            ck.setChecked(check);
            if (id != 2 && id <= 8)
                changeSummary(parent, id, check ? "Enabled" : "Disabled");
        }

    }

    /**
     * toggle fires onCheckedChanged, which is where the new value is saved.
     */
    private void changeCheckState(LinearLayout parent, int id) {
        View item = parent.findViewById(id);
        if (item == null) return;
        CheckBox ck = item.findViewById(R.id.cb_item);
        if (ck == null)
            ck = findViewById(id + 100);
        if (ck != null) {
            ck.setVisibility(View.VISIBLE);
            ck.toggle();
        }
    }

    private View initItem(int id, int titleId) {
        return initItem(id, getString(titleId));
    }

    /**
     * Used for row 5, which shows whether the secure lock is set as On or Off.
     */
    private void changeSummary(LinearLayout parent, int id, boolean check) {
        View item = parent.findViewById(id);
        if (item == null) return;
        TextView ck = item.findViewById(R.id.subtitle);
        if (ck != null) {
            ck.setVisibility(View.VISIBLE);
            ck.setText(check ? "On" : "Off");
        }

    }

    private void changeSummary(LinearLayout parent, int id, String text) {
        View item = parent.findViewById(id);
        if (item == null) return;
        TextView ck = item.findViewById(R.id.subtitle);
        if (ck != null) {
            ck.setVisibility(View.VISIBLE);
            ck.setText(text);
        }
    }

    /**
     * Each row gets its numeric id and this activity as click handler. Ids must be unique across
     * all groups, because the checkbox lookup falls back to searching the whole activity.
     */
    private View initItem(int id, String title) {
        View view = getLayoutInflater().inflate(R.layout.item_setting, null);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(title);
        view.setId(id);
        view.setOnClickListener(this);
        return view;
    }

    private View initItemSwitch(int id, int titleId) {
        return initItemSwitch(id, getString(titleId));
    }

    /**
     * Same as initItem, but the checkbox is given id plus 100 and reports changes to
     * onCheckedChanged.
     */
    private View initItemSwitch(int id, String title) {
        View view = getLayoutInflater().inflate(R.layout.item_setting_switch, null);
        TextView tvTitle = view.findViewById(R.id.title);
        CheckBox cb = view.findViewById(R.id.cb_item);
        if (cb != null) {
            cb.setId(id + 100);
            cb.setOnCheckedChangeListener(this);
        }
        tvTitle.setText(title);
        view.setId(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * The dialog opens on the stored colour, and the listener saves the chosen colour for ids 13,
     * 14, 23 and 43. Any other id opens a white picker titled with the time colour, and the choice
     * is discarded.
     */
    public void changeColor(final int id) {
        final ColorPicker.OnColorSelectedListener pickerlistener = new ColorPicker.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                switch (id) {
                    case 13:
                        preferenceHelper.setTimeTextColor(color);
                        break;
                    case 14:
                        preferenceHelper.setDateTextColor(color);
                        break;
                    case 23:
                        preferenceHelper.setStatusTextColor(color);
                        break;
                    case 43:
                        preferenceHelper.setStatusColor(color);
                        break;
                    default:
                        break;
                }
            }
        };
        final int color;
        final int titleId;
        switch (id) {
            case 13:
                titleId = R.string.time_color;
                color = preferenceHelper.getTimeTextColor();
                break;
            case 14:
                titleId = R.string.date_color;
                color = preferenceHelper.getDateTextColor();
                break;
            case 43:
                color = preferenceHelper.getStatusColor();
                titleId = R.string.color_status_bar;
                break;
            case 23:
                color = preferenceHelper.getStatusTextColor();
                titleId = R.string.color_status;
                break;
            default:
                color = Color.WHITE;
                titleId = R.string.time_color;
                break;
        }
        showColorDialog(color, titleId, pickerlistener);

    }

    private void showStatusText() {
        final EditDialog alert = new EditDialog(this).builder();
        alert.setTitle(getString(R.string.change_lock_name));
        alert.setMsg(preferenceHelper.getLockScreenText());
        alert.setPositiveButton(getString(R.string.btn_set),
                new EditDialog.IOnUpdateListener() {
                    @Override
                    public boolean onOKClick(CharSequence text) {
                        // Blank or whitespace-only input returns false and stores nothing.
                        // Otherwise the trimmed text is saved and true is returned.
                        if (text == null || text.toString().trim().length() <= 0)
                            return false;
                        preferenceHelper.setCustomText(text.toString().trim());
                        return true;
                    }
                });
        alert.setNegativeButton(getString(R.string.keypad_cancel), null);
        alert.show();
    }

    private void showSlideText() {
        final EditDialog alert = new EditDialog(this).builder();
        alert.setTitle(getString(R.string.change_slider));
        alert.setMsg(preferenceHelper.getSliderLock());
        alert.setPositiveButton(getString(R.string.btn_set),
                new EditDialog.IOnUpdateListener() {

                    @Override
                    public boolean onOKClick(CharSequence text) {
                        // Same rule as the status text: blank input returns false, and anything
                        // else is stored trimmed.
                        if (text == null || text.toString().trim().length() <= 0)
                            return false;
                        preferenceHelper.setSlideText(text.toString().trim());
                        return true;
                    }
                });
        alert.setNegativeButton(getString(R.string.keypad_cancel), null);
        alert.show();
    }

    /**
     * The negative button gets a null listener; only the positive button reports the chosen
     * colour.
     */
    private void showColorDialog(int selectedColor, int id, final ColorPicker.OnColorSelectedListener listener) {
        final ColorPickerDialog dialog = ColorPickerDialog.with(this);
        dialog.builder(selectedColor);
        dialog.setTitle(getString(id));
        dialog.setPositiveButton(getString(R.string.btn_set), listener);
        dialog.setNegativeButton(getString(R.string.keypad_cancel), null);
        dialog.show();
    }


    /**
     * Tries the store app's market URI first. If no activity handles it, startActivity throws and
     * the web page for the same package is opened instead.
     */
    public static void rate(Activity _activity) {
        try {
            _activity.startActivity(
                    new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + _activity.getPackageName())));
        } catch (Exception anfe) {
            _activity.startActivity(new Intent(
                    android.content.Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + _activity.getPackageName())));
        }
    }

    /**
     * Returns on null. Otherwise it opens a publisher search in the store app, falling back to the
     * web developer page when the market URI cannot be handled.
     */
    public static void moreApps(Activity _activity) {
        if (_activity == null)
            return;
        try {
            _activity.startActivity(
                    new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example Studio")));
        } catch (Exception anfe) {
            _activity.startActivity(
                    new Intent(android.content.Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/developer?id=Example Studio")));
        }
    }



    /**
     * Shares plain text containing the app name and a store link built from the package name. The
     * chooser uses request code 200, and any failure is swallowed.
     */
    public static void share(Activity activity) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Have a look a new Lock Screen ");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this new Lock Screen App - " + activity.getString(R.string.app_name) + " \n" +
                    "Available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\"");
            activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
        } catch (Exception e) {

        }
    }

    /**
     * Classifies one runtime permission into four states. The inputs are the grant status, the
     * system's rationale flag, and a first-time flag kept per permission in the "lock_permission"
     * preferences.
     */
    public static class PermissionHelper {
        public static boolean shouldAskPermission() {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        }

        /**
         * Below M this is false, so checkPermission reports PERMITTED.
         */
        private static boolean shouldAskPermission(Context context, String permission) {
            if (shouldAskPermission()) {
                final int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
                return permissionResult != PackageManager.PERMISSION_GRANTED;
            }
            return false;
        }

        /**
         * The context must be an Activity because of the cast. Traces: never asked gives rationale
         * false and first-time true, so ASK. Denied once gives rationale true, so DENY. Asked
         * before and refused with no rationale gives first-time false, so DISABLE.
         */
        public static PermissionState checkPermission(Context context, String permission) {
            if (shouldAskPermission(context, permission)) {
                final boolean canAskPermission = ((Activity) context).shouldShowRequestPermissionRationale(permission);
                final boolean isFirstTime = isFirstTimeAskingPermission(context, permission);
                if (canAskPermission) {
                    return PermissionState.DENY;
                } else if (isFirstTime) {
                    return PermissionState.ASK;
                } else {
                    return PermissionState.DISABLE;
                }
            } else {
                return PermissionState.PERMITTED;
            }
        }

        public static void firstTimeAskingPermission(final Context context, final String permission, final boolean isFirstTime) {
            final SharedPreferences sharedPreference = context.getSharedPreferences("lock_permission", Context.MODE_PRIVATE);
            // The key is a fixed prefix plus the permission name, giving one flag per permission;
            // apply writes it asynchronously.
            sharedPreference.edit().putBoolean("ask_isFirstTime" + permission, isFirstTime).apply();
        }

        public static boolean isFirstTimeAskingPermission(final Context context, final String permission) {
            // Defaults to true for a permission never recorded.
            return context.getSharedPreferences("lock_permission", Context.MODE_PRIVATE).getBoolean("ask_isFirstTime" + permission, true);
        }

        public enum PermissionState {ASK, DENY, DISABLE, PERMITTED}
    }

    /**
     * Returned intent is started with code 101 for setup, and with an "unlock" extra and code 103
     * to verify before the lock is disabled.
     */
    protected abstract Intent getSecureIntent();
    /**
     * Started with code 333, whose result only reaches the ad branch of onActivityResult.
     */
    protected abstract Intent getWallpaperIntent();

}
