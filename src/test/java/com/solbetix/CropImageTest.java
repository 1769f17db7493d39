/*
 * Runs CropImage under Robolectric with native graphics, so bitmaps are really encoded, decoded
 * and read back pixel by pixel. The activity gets a file path in the "image-path" extra. A
 * readable picture must be overwritten in place by its centre square, and the same path must come
 * back with RESULT_OK. A path with no file must give a cancel, no result intent and no file left
 * behind. Both tests go through run, which expects the activity to have finished by the end of
 * create.
 */
package com.solbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    @Test
    public void cropsThePictureToItsCentreSquareAndReturnsItsPath() throws Exception {
        // 60 x 40: a red centre square between two blue strips of 10 pixels.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Columns 10 to 49 are red, which leaves columns 0 to 9 and 50 to 59 blue.
        for (int x = 10; x < 50; x++)
            for (int y = 0; y < 40; y++)
                picture.setPixel(x, y, Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 still goes through lossy JPEG, so colours later come back only close to
            // pure red.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        ShadowActivity crop = run(file.getPath());
        assertEquals(Activity.RESULT_OK, crop.getResultCode());
        assertEquals(file.getPath(), crop.getResultIntent().getStringExtra("image-path"));
        Bitmap square;
        try (FileInputStream in = new FileInputStream(file)) {
            square = BitmapFactory.decodeStream(in);
        }
        // (60 - 40) / 2 = 10 pixels are cut from each side, exactly the blue strips, which leaves
        // 40 x 40.
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        int corner = square.getPixel(1, 1);
        // A threshold instead of equality allows for JPEG error; a blue pixel near the corner
        // would mean a strip had been kept.
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 60);
    }

    @Test
    public void aPathWithNoPictureIsCancelled() {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.jpg");
        ShadowActivity crop = run(missing.getPath());
        assertEquals(Activity.RESULT_CANCELED, crop.getResultCode());
        assertNull(crop.getResultIntent());
        // The activity must not create a file for a path it could not read.
        assertFalse(missing.exists());
    }

    private static ShadowActivity run(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class).putExtra("image-path", path);
        CropImage activity = Robolectric.buildActivity(CropImage.class, intent).create().get();
        // The result is read straight after create, so the activity has to have finished before
        // resume runs.
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }
}
