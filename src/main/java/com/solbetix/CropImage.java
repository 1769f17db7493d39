package com.solbetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Crops the picture at the String extra "image-path" to its centre square and writes it back to
 * the same path. Returns RESULT_OK with "image-path" set, or RESULT_CANCELED when the picture
 * cannot be read or written.
 */
public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image-path");
        Bitmap picture = null;
        try {
            FileInputStream in = new FileInputStream(path);
            picture = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelled is the default, so any failed read or write leaves it; only a completed write
        // replaces it.
        setResult(RESULT_CANCELED);
        if (picture != null) {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // The offsets centre the square: a 400x300 picture gives side 300, x (400-300)/2 = 50,
            // y 0.
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            try {
                FileOutputStream out = new FileOutputStream(path);
                // Always JPEG at quality 90, whatever the input was; the file keeps its path and
                // name.
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
