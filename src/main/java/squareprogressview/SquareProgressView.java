package squareprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws its progress as a line along the view's square outline, clockwise from the middle of the
 * top edge. The table's scale runs from 0 (nothing) to 500 (the whole outline).
 */
public class SquareProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setWidthInDp(int width) {
        // Stored in pixels: 4 dp at density 2 is 8 px, which also widens the inset in onDraw.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line runs along the middle of the stroke, so the stroke stays inside the view.
        float inset = paint.getStrokeWidth() / 2;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        Path outline = new Path();
        // The outline starts and ends at the top middle, so progress grows clockwise from there.
        outline.moveTo(getWidth() / 2f, inset);
        outline.lineTo(right, inset);
        outline.lineTo(right, bottom);
        outline.lineTo(inset, bottom);
        outline.lineTo(inset, inset);
        outline.lineTo(getWidth() / 2f, inset);

        PathMeasure measure = new PathMeasure(outline, false);
        Path done = new Path();
        // Progress 250 of 500 draws half the length: a 100x100 view with a 0 stroke has 400, so
        // 200, ending at the bottom middle. getSegment clamps values above 500 to the whole
        // outline and draws nothing at or below 0.
        measure.getSegment(0, (float) (measure.getLength() * progress / 500), done, true);
        canvas.drawPath(done, paint);
    }
}
