/*
 * Wraps the ColorPicker view in an AlertDialog.Builder. with() takes the context, and builder(int)
 * creates both the picker and the dialog builder. The setters and show() all act on that builder,
 * so builder(int) must run first or they throw NullPointerException.
 */
package com.jalrilio.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * A dialog around a colour wheel; the positive button hands the picked colour on.
 */
public class ColorPickerDialog {

    private final Context context;
    private ColorPicker picker;
    private AlertDialog.Builder builder;

    private ColorPickerDialog(Context context) {
        this.context = context;
    }

    public static ColorPickerDialog with(Context context) {
        return new ColorPickerDialog(context);
    }

    public ColorPickerDialog builder(int color) {
        picker = new ColorPicker(context);
        picker.setColor(color);
        picker.setOldCenterColor(color);
        builder = new AlertDialog.Builder(context).setView(picker);
        return this;
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setPositiveButton(String text, final ColorPicker.OnColorSelectedListener listener) {
        // The colour is read when the button is clicked, not when this is set, so the listener
        // gets the last colour picked.
        builder.setPositiveButton(text, (dialog, which) -> listener.onColorSelected(picker.getColor()));
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void show() {
        builder.show();
    }
}
