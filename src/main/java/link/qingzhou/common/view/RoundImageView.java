/*
 * An ImageView whose content is clipped to a rounded rectangle covering the whole view, with a
 * corner radius in pixels that defaults to 20.
 */
package link.qingzhou.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int radius = 20;

    /**
     * Only stores the value and asks for no redraw, so the new radius shows at the next onDraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image the parent draws is confined to
        // the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);

    }
}
