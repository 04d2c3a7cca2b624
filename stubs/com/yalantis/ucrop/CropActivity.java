package com.yalantis.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for uCrop's crop screen: cuts the largest centred part of the source with the asked
 * aspect ratio, writes it as JPEG to the destination file and returns its Uri.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Uri destination = intent.getParcelableExtra(Crop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(intent.getData());
             OutputStream out = new FileOutputStream(destination.getPath())) {
            final Bitmap source = BitmapFactory.decodeStream(in);
            final float ratio = intent.getFloatExtra("ratio_x", 1) / intent.getFloatExtra("ratio_y", 1);
            int width = source.getWidth();
            int height = Math.round(width / ratio);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = Math.round(height * ratio);
            }
            Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the Uri comes back; uCrop also returns the crop's size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(Crop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            // No result is set on failure, so the caller sees RESULT_CANCELED, not uCrop's error
            // code.
            e.printStackTrace();
        }
        finish();
    }
}
