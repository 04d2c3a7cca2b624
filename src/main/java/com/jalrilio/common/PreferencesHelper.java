/*
 * Keeps one shared copy of the lock settings. getInstance hands out a single instance per
 * application context, and the constructor fills every field through reloadPref. Getters return
 * those fields without touching storage, and each setter updates its field and then writes the
 * same value under its key. Fields and stored values therefore agree only for writes made through
 * this class; any other change to the "lock_settings" file is seen only after reloadPref runs.
 */
package com.jalrilio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The lock screen's settings, read from SharedPreferences into fields. Each setter writes its
 * field and its key; reloadPref re-reads every key.
 */
public class PreferencesHelper {

    /**
     * Tied to the application context, so activities, services and receivers all get the same
     * object.
     */
    private static PreferencesHelper instance;

    private final Context context;
    private final SharedPreferences preferences;

    private boolean lockEnabled, lockHomeKey, emergencyEnabled, vibrate, sound, notification;
    private boolean userFingerprint, is24, customText, statusBarVisible, customStatus;
    private int timeTextColor, dateTextColor, statusTextColor, statusColor;
    private String lockScreenText, sliderLock, passcode, bgPath, wallpaper;

    private PreferencesHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
        reloadPref();
    }

    /**
     * Synchronized so that two threads cannot build two instances at once.
     */
    public static synchronized PreferencesHelper getInstance(Context context) {
        final Context app = context.getApplicationContext();
        // A different application context replaces the instance and re-reads storage; otherwise
        // the existing instance is reused.
        if (instance == null || instance.context != app) {
            instance = new PreferencesHelper(app);
        }
        return instance;
    }

    /**
     * Defaults apply whenever a key is absent. Booleans default to false and all four colours to
     * white. An empty passcode means no passcode, an empty background path means the built-in
     * wallpaper, and lock_wallpaper_16 is that wallpaper's drawable name.
     */
    public void reloadPref() {
        lockEnabled = preferences.getBoolean("lock_enabled", false);
        lockHomeKey = preferences.getBoolean("lock_home_key", false);
        emergencyEnabled = preferences.getBoolean("emergency_enabled", false);
        vibrate = preferences.getBoolean("vibrate", false);
        sound = preferences.getBoolean("sound", false);
        notification = preferences.getBoolean("notification", false);
        userFingerprint = preferences.getBoolean("user_fingerprint", false);
        is24 = preferences.getBoolean("is_24", false);
        customText = preferences.getBoolean("custom_text_enable", false);
        statusBarVisible = preferences.getBoolean("status_bar_visible", false);
        customStatus = preferences.getBoolean("custom_status", false);
        timeTextColor = preferences.getInt("time_text_color", Color.WHITE);
        dateTextColor = preferences.getInt("date_text_color", Color.WHITE);
        statusTextColor = preferences.getInt("status_text_color", Color.WHITE);
        statusColor = preferences.getInt("status_color", Color.WHITE);
        lockScreenText = preferences.getString("lock_screen_text", "My Lock Screen");
        sliderLock = preferences.getString("slide_text", "Slide to unlock");
        passcode = preferences.getString("passcode", "");
        bgPath = preferences.getString("bg_path", "");
        wallpaper = preferences.getString("wallpaper", "lock_wallpaper_16");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following read sees the new value.
     */
    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
        put("lock_enabled", lockEnabled);
    }

    public boolean canLockHomeKey() {
        return lockHomeKey;
    }

    public void setCanLockHomeKey(boolean lockHomeKey) {
        this.lockHomeKey = lockHomeKey;
        put("lock_home_key", lockHomeKey);
    }

    public boolean isEmergencyEnabled() {
        return emergencyEnabled;
    }

    public void setEmergencyEnabled(boolean emergencyEnabled) {
        this.emergencyEnabled = emergencyEnabled;
        put("emergency_enabled", emergencyEnabled);
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        put("vibrate", vibrate);
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
        put("sound", sound);
    }

    public boolean isNotificationEnabled() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
        put("notification", notification);
    }

    public boolean canUserFingerprint() {
        return userFingerprint;
    }

    public void setCanUserFingerprint(boolean userFingerprint) {
        this.userFingerprint = userFingerprint;
        put("user_fingerprint", userFingerprint);
    }

    public boolean isIs24() {
        return is24;
    }

    public void setIs24(boolean is24) {
        this.is24 = is24;
        put("is_24", is24);
    }

    public boolean isCustomText() {
        return customText;
    }

    /**
     * Turns the status text on or off under custom_text_enable. The text itself is set by
     * setCustomText, which writes lock_screen_text.
     */
    public void setCustomTextEnable(boolean customText) {
        this.customText = customText;
        put("custom_text_enable", customText);
    }

    public boolean isStatusBarVisible() {
        return statusBarVisible;
    }

    /**
     * When this is false, LockActivity hides the status bar and ignores the custom status colour.
     */
    public void setStatusVisible(boolean statusBarVisible) {
        this.statusBarVisible = statusBarVisible;
        put("status_bar_visible", statusBarVisible);
    }

    public boolean isCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(boolean customStatus) {
        this.customStatus = customStatus;
        put("custom_status", customStatus);
    }

    public int getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        put("time_text_color", timeTextColor);
    }

    public int getDateTextColor() {
        return dateTextColor;
    }

    public void setDateTextColor(int dateTextColor) {
        this.dateTextColor = dateTextColor;
        put("date_text_color", dateTextColor);
    }

    public int getStatusTextColor() {
        return statusTextColor;
    }

    public void setStatusTextColor(int statusTextColor) {
        this.statusTextColor = statusTextColor;
        put("status_text_color", statusTextColor);
    }

    public int getStatusColor() {
        return statusColor;
    }

    /**
     * Reaches the status bar only while isStatusBarVisible and isCustomStatus are both true.
     */
    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
        put("status_color", statusColor);
    }

    public String getLockScreenText() {
        return lockScreenText;
    }

    /**
     * This sets the status text, not the flag; the flag is set by setCustomTextEnable.
     */
    public void setCustomText(String lockScreenText) {
        this.lockScreenText = lockScreenText;
        put("lock_screen_text", lockScreenText);
    }

    public String getSliderLock() {
        return sliderLock;
    }

    /**
     * Stored under slide_text and read back through getSliderLock; LockActivity shows it as the
     * tap target that unlocks.
     */
    public void setSlideText(String sliderLock) {
        this.sliderLock = sliderLock;
        put("slide_text", sliderLock);
    }

    /**
     * The lock is secured while a passcode is stored.
     */
    public boolean isSecuredLockEnabled() {
        // An empty string, the default, means no passcode. Any stored string of length 1 or more
        // secures the lock, so setPasscode("") removes it.
        return passcode.length() > 0;
    }

    public String getPasscode() {
        return passcode;
    }

    /**
     * Stored as given, with no length check; PasscodeActivity requires 4 or more characters before
     * calling this.
     */
    public void setPasscode(String passcode) {
        this.passcode = passcode;
        put("passcode", passcode);
    }

    public String getBgPath() {
        return bgPath;
    }

    /**
     * An empty path makes LockActivity use the drawable named by getWallpaper; WallpaperActivity
     * clears the path when a built-in wallpaper is picked.
     */
    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
        put("bg_path", bgPath);
    }

    public String getWallpaper() {
        return wallpaper;
    }

    /**
     * Holds a drawable resource name, which LockActivity looks up by name, not a file path.
     */
    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
        put("wallpaper", wallpaper);
    }
}
