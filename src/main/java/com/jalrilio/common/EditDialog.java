/*
 * builder() creates the dialog and its field, so it must run before any setter or show(). show()
 * then swaps the positive button's listener for one that asks the IOnUpdateListener. If the
 * listener returns false, the dialog stays open with its text for correction.
 */
package com.jalrilio.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog with a title, one text field and two buttons. The positive button hands the text to
 * its listener and closes only when the listener accepts it.
 */
public class EditDialog {

    public interface IOnUpdateListener {
        /**
         * Returning true closes the dialog; returning false leaves it showing.
         */
        boolean onOKClick(CharSequence text);
    }

    private final Context context;
    private AlertDialog dialog;
    private EditText editText;
    private IOnUpdateListener updateListener;

    public EditDialog(Context context) {
        this.context = context;
    }

    public EditDialog builder() {
        editText = new EditText(context);
        editText.setSingleLine(true);
        dialog = new AlertDialog.Builder(context).setView(editText).create();
        return this;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setMsg(String msg) {
        editText.setText(msg);
    }

    public void setPositiveButton(String text, IOnUpdateListener listener) {
        updateListener = listener;
        // The null listener only makes the button appear; the real click handling is set in
        // show(). This must therefore be called before show(), or getButton there returns null.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void show() {
        dialog.show();
        // Replaces the button's own listener, which would always close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (updateListener == null || updateListener.onOKClick(editText.getText())) {
                dialog.dismiss();
            }
        });
    }
}
