// Stand-in for BubbleLayout (com.daasuu:BubbleLayout is served only by JitPack): a FrameLayout
// that draws a rounded speech bubble with an arrow on one side, at a given offset along that side,
// and pads its content so that the content stays inside the bubble.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowWidth;
    private float arrowHeight;
    private float arrowPosition;
    private float cornersRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs go to FrameLayout only; this stub reads none of its own XML attributes and
        // draws no stroke, unlike BubbleLayout, which takes the arrow size, position and
        // direction, the corner radius, the bubble color and the stroke from them.
        float density = context.getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
        arrowPosition = 12 * density;
        cornersRadius = 4 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        applyPadding();
    }

    /** Side the arrow points out of. */
    public BubbleLayout setArrowDirection(ArrowDirection direction) {
        this.arrowDirection = direction;
        applyPadding();
        invalidate();
        return this;
    }

    /** Offset of the arrow along its side, in pixels. */
    public BubbleLayout setArrowPosition(float position) {
        this.arrowPosition = position;
        invalidate();
        return this;
    }

    public BubbleLayout setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    private void applyPadding() {
        int w = (int) arrowHeight;
        setPadding(arrowDirection == ArrowDirection.LEFT ? w : 0, arrowDirection == ArrowDirection.TOP ? w : 0,
                arrowDirection == ArrowDirection.RIGHT ? w : 0, arrowDirection == ArrowDirection.BOTTOM ? w : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        RectF bubble = new RectF(
                arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                width - (arrowDirection == ArrowDirection.RIGHT ? arrowHeight : 0),
                height - (arrowDirection == ArrowDirection.BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(bubble, cornersRadius, cornersRadius, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowDirection) {
            case TOP:
                arrow.moveTo(arrowPosition, bubble.top);
                arrow.lineTo(arrowPosition + arrowWidth / 2, 0);
                arrow.lineTo(arrowPosition + arrowWidth, bubble.top);
                break;
            case BOTTOM:
                arrow.moveTo(arrowPosition, bubble.bottom);
                arrow.lineTo(arrowPosition + arrowWidth / 2, height);
                arrow.lineTo(arrowPosition + arrowWidth, bubble.bottom);
                break;
            case RIGHT:
                arrow.moveTo(bubble.right, arrowPosition);
                arrow.lineTo(width, arrowPosition + arrowWidth / 2);
                arrow.lineTo(bubble.right, arrowPosition + arrowWidth);
                break;
            default:
                arrow.moveTo(bubble.left, arrowPosition);
                arrow.lineTo(0, arrowPosition + arrowWidth / 2);
                arrow.lineTo(bubble.left, arrowPosition + arrowWidth);
                break;
        }
        arrow.close();
        path.addPath(arrow);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
