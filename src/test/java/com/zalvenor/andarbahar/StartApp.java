package com.zalvenor.andarbahar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the stand-in game server and the launcher activity under
 * Robolectric, lets the splash run, prints the texts on the screen and saves a screenshot to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View panel = activity.findViewById(R.id.login_linear);
        // The login panel becomes visible only once the splash has run.
        AppHarness.runUntil(() -> panel.getVisibility() == View.VISIBLE);
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        AppHarness.texts(screen, texts);
        System.out.println("On the screen: " + texts);
        // Under the qualifiers, mdpi makes 1dp equal 1px, so the bitmap is 1280 x 720. NATIVE
        // graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
