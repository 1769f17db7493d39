/*
 * Draws a 100 by 100 SquareProgressView into a bitmap, using Robolectric's native graphics so that
 * pixels are really rendered. It checks that progress on a scale of 500 fills the border clockwise
 * from the top middle, in the colour set last, and leaves the inside clear.
 */
package squareprogressview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareProgressViewTest {

    @Test
    public void drawsItsProgressClockwiseFromTopInItsColour() {
        SquareProgressView view = new SquareProgressView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // The checked pixels sit one or two pixels in from an edge, inside the stroke this width
        // draws.
        view.setWidthInDp(3);

        // Half of the 500 scale: top right, right edge, bottom right.
        view.setColor(Color.RED);
        // 250 of 500 is half the border: clockwise from the top middle round to the bottom middle.
        view.setProgress(250);
        Bitmap half = draw(view);
        assertEquals(Color.RED, half.getPixel(98, 50));
        assertEquals(Color.RED, half.getPixel(75, 1));
        // 0 is a fully transparent pixel, meaning nothing was drawn there.
        assertEquals(0, half.getPixel(1, 50));
        assertEquals(0, half.getPixel(25, 1));

        view.setColor(Color.GREEN);
        // Full scale, so every edge is drawn, now in green.
        view.setProgress(500.0);
        Bitmap full = draw(view);
        assertEquals(Color.GREEN, full.getPixel(1, 50));
        assertEquals(Color.GREEN, full.getPixel(25, 1));
        // The centre stays clear, so only the border is painted.
        assertEquals(0, full.getPixel(50, 50));
    }

    private static Bitmap draw(View view) {
        // A new ARGB_8888 bitmap starts with every pixel 0, so any untouched pixel reads 0.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
