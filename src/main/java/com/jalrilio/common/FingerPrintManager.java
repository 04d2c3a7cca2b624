/*
 * Checks whether fingerprints can be used, without letting a failure reach the caller.
 */
package com.jalrilio.common;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerPrintManager {

    /**
     * True when the device has fingerprint hardware and at least one enrolled finger.
     */
    public static boolean canUseFingerprint(Context context) {
        // Any exception from the lookup or from either query yields false, the same answer as
        // missing hardware.
        try {
            final FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }
}
