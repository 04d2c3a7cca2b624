package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Replacement for the uCrop library's entry point: starts CropActivity, which crops the source to
 * the aspect ratio and writes the destination.
 */
public class Crop {

    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Intent intent = new Intent();

    public static Crop of(Uri source, Uri destination) {
        final Crop crop = new Crop();
        crop.intent.setData(source).putExtra(EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    public Crop withAspectRatio(float x, float y) {
        intent.putExtra("ratio_x", x).putExtra("ratio_y", y);
        return this;
    }

    /**
     * Dark status bar icons in uCrop's own screen; this crop screen shows no UI.
     */
    public Crop useInvertStatusBar() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // Opens no crop screen; unlike uCrop, the user cannot choose the region.
        activity.startActivityForResult(intent.setClass(activity, CropActivity.class), requestCode);
    }
}
