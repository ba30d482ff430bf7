/*
 * A SurfaceView that only adds a debug log line each time the view dispatches drawing to its
 * children; all four constructors pass their arguments straight to the matching platform
 * constructors.
 */
package link.qingzhou.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class QzSurfaceView extends SurfaceView {

    private static final String TAG = "QzSurfaceView";
    Paint paint = new Paint();
    int index = 0;

    public QzSurfaceView(Context context) {
        super(context);

    }

    public QzSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QzSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QzSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Logs before delegating, so every dispatch pass appears in logcat while the parent still
        // does the drawing.
        Log.d(TAG, "dispatchDraw");
        super.dispatchDraw(canvas);
    }
}
