/*
 * Decides on each show() call whether to display a rating prompt, using a counter kept in the
 * "app_review" preferences. Once the prompt is shown, the rating bar's listener picks one of two
 * paths. A rating at or above the threshold closes the dialog and calls PHomeActivity.rate. A
 * lower rating swaps the bar for a feedback field and rewires the positive button, so that only
 * non-empty text closes the dialog and reaches the form listener.
 */
package com.jalrilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Asks for a rating on every session-th show. A rating at or above the threshold opens the store
 * page; a lower one asks for feedback instead.
 */
public class AppReviewDialog {

    /**
     * Receives the trimmed, non-empty feedback after the dialog has closed; it is never called for
     * ratings at or above the threshold.
     */
    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    private final Builder builder;

    private AppReviewDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Context context = builder.context;
        final SharedPreferences preferences = context.getSharedPreferences("app_review", Context.MODE_PRIVATE);
        // The counter rises on every call, whether or not the dialog appears. With session 3 the
        // dialog shows on calls 3, 6 and 9. Session must not be 0, since an int modulo by zero
        // throws ArithmeticException.
        final int count = preferences.getInt("show_count", 0) + 1;
        preferences.edit().putInt("show_count", count).apply();
        if (count % builder.session != 0) {
            return;
        }
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        final EditText feedback = new EditText(context);
        feedback.setHint("Tell us what we can do better");
        feedback.setVisibility(View.GONE);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(feedback);
        // The positive button starts with a null listener, so before a low rating it just closes
        // the dialog. Buttons exist only after show(), which is why the rewiring below comes
        // later.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(layout)
                .setPositiveButton(builder.positiveButtonText, null)
                .show();
        // fromUser is ignored, so a rating set from code also fires this. With whole-star steps
        // and the default threshold 4, ratings 4 and 5 take the store path and ratings 1 to 3 take
        // the feedback path.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= builder.threshold) {
                dialog.dismiss();
                // The Builder's context must be an Activity here, or the cast throws
                // ClassCastException.
                PHomeActivity.rate((Activity) context);
                return;
            }
            bar.setVisibility(View.GONE);
            feedback.setVisibility(View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Submit");
            // Replacing the listener stops the default dismiss; another low rating just sets the
            // same views and listener again.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                final String text = feedback.getText().toString().trim();
                if (text.isEmpty()) {
                    feedback.setError("Please write your feedback");
                    return;
                }
                dialog.dismiss();
                if (builder.formListener != null) {
                    builder.formListener.onFormSubmitted(text);
                }
            });
        });
    }

    public static class Builder {
        private final Context context;
        private String title = "How would you rate this app?";
        private String positiveButtonText = "Not now";
        /**
         * Compared with >=, so a threshold of 4 includes a four-star rating.
         */
        private float threshold = 4;
        /**
         * The dialog shows on every session-th call to show(); 1 means every call.
         */
        private int session = 1;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public AppReviewDialog build() {
            return new AppReviewDialog(this);
        }
    }
}
