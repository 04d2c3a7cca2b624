/*
 * Drives HomeActivity through the Home test helpers and checks both rating paths and the
 * every-fifth-start rule for showing the review dialog.
 */
package com.jalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppReviewDialogTest {

    @Test
    public void highRatingOpensStoreAndLowRatingAsksFeedback() {
        final HomeActivity activity = Home.start();
        // Clicking the view with id 51 opens the review dialog. A rating of 5 must close it and
        // start an activity whose data string is this app's store page.
        activity.findViewById(51).performClick();
        assertTrue(Home.dialog().isShowing());
        Home.find(Home.dialog(), RatingBar.class).setRating(5);
        assertFalse(Home.dialog().isShowing());
        assertEquals("market://details?id=com.jalrilio", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(51).performClick();
        final AlertDialog dialog = Home.dialog();
        // A rating of 2 swaps in the feedback field. Clicking Submit while the field is empty must
        // keep the dialog open; with text it must close and start an activity whose nested intent
        // carries that text.
        Home.find(dialog, RatingBar.class).setRating(2);
        Home.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        Home.find(dialog, EditText.class).setText("Bigger clock please");
        Home.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        final Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bigger clock please", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startShowsReviewOnEveryFifthStart() {
        Home.accepted();
        for (int start = 1; start <= 5; start++) {
            Home.start();
            // After Home.accepted(), only the fifth start may leave a dialog.
            assertEquals(start == 5, ShadowDialog.getLatestDialog() != null);
        }
    }
}
