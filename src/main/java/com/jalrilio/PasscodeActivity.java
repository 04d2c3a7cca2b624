/*
 * Handles three passcode cases on one screen. The case is fixed once in onCreate from the "unlock"
 * extra and from whether a passcode is already stored. The button checks the typed code against
 * that case and then either finishes with RESULT_OK or leaves an error on the field.
 */
package com.jalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.jalrilio.common.PreferencesHelper;

/**
 * The passcode screen. With the extra "unlock" the stored passcode unlocks; without it, a new
 * passcode of 4 or more digits is set, or the stored one entered again removes it. RESULT_OK on
 * success; wrong input shows an error and the screen stays.
 */
public class PasscodeActivity extends Activity {

    private PreferencesHelper preferences;
    private EditText passcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        preferences = PreferencesHelper.getInstance(this);
        passcode = findViewById(R.id.passcode);
        final boolean unlock = getIntent().getBooleanExtra("unlock", false);
        final boolean secured = preferences.isSecuredLockEnabled();
        passcode.setHint(unlock ? "Enter passcode" : secured ? "Enter passcode to remove it" : "New passcode, 4 or more digits");
        findViewById(R.id.btn_passcode).setOnClickListener(v -> {
            final String code = passcode.getText().toString();
            // A match against the stored code succeeds in both modes. Outside unlock mode it also
            // stores an empty passcode, which leaves the lock unsecured.
            if (secured && code.equals(preferences.getPasscode())) {
                if (!unlock) {
                    preferences.setPasscode("");
                }
            } else if (!secured && !unlock && code.length() >= 4) {
                preferences.setPasscode(code);
            } else {
                passcode.setError(secured ? "Wrong passcode" : "Use 4 or more digits");
                return;
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}
