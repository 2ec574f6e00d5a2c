/*
 * Moves or resizes a CropWindowView's crop from a drag. onMoveBegin rebuilds the four corner
 * handles from the crop quad, picks the handle within touch slop of the last touch point (INSIDE
 * otherwise), and records the center, width and height. onMove applies the focus offset since
 * touch-down to that recorded state, so each update replaces the last instead of adding to it.
 * Dragging INSIDE moves the center, and dragging a corner resizes along the crop's rotated axes
 * while the opposite corner stays put. With aspectLocked, a corner drag is first projected onto
 * the crop diagonal.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import com.almeros.android.multitouch.MoveGestureDetector;

import java.util.ArrayList;
import java.util.List;

final class ResizeGestureListener implements MoveGestureDetector.OnMoveGestureListener
{
    private CropWindowView view;
    private List<HandlePoint> handles;
    private float slop;

    private int activeHandle;
    private int touchDownX;
    private int touchDownY;
    private int lastX;
    private int lastY;
    private float lastWidth;
    private float lastHeight;

    public ResizeGestureListener(CropWindowView view, float touchSlop)
    {
        this.view = view;
        slop = touchSlop;
    }

    /**
     * Compares squared distances against slop squared, which avoids square roots; on a tie the
     * earlier handle wins. Example: with slop 24, a handle 10 px away gives 100 < 576, so it is
     * chosen. A null or empty list, or no handle within slop, returns INSIDE.
     */
    private int findNearestHandle(List<HandlePoint> handles, int x, int y)
    {
        if (handles == null)
        {
            return HandleType.INSIDE;
        }
        HandlePoint nearest = null;

        int minDist = Integer.MAX_VALUE;
        for (HandlePoint handle : handles)
        {
            int dist = (handle.x - x) * (handle.x - x) + (handle.y - y) * (handle.y - y);

            if (nearest == null || dist < minDist)
            {
                minDist = dist;
                nearest = handle;
            }
        }
        if (minDist < slop * slop && nearest != null)
        {
            return nearest.type;
        }
        return HandleType.INSIDE;
    }

    @Override
    public final boolean onMove(MoveGestureDetector gestureDetector)
    {
        int offsetX = (int)gestureDetector.getFocusX() - touchDownX;
        int offsetY = (int)gestureDetector.getFocusY() - touchDownY;
        // view.rotation is in degrees; this converts it to radians for the trig below.
        double radians = view.rotation * Math.PI / 180;
        double offsetLength;

        if (view.aspectLocked &&
                activeHandle != HandleType.INSIDE &&
                activeHandle != HandleType.OUTSIDE &&
                view.cropWidth != 0 &&
                view.cropHeight != 0)
        {
            double directionX;
            double directionY;

            // For top-left and bottom-right the diagonal runs along (width, height); the other two
            // corners use (width, -height). Both are rotated by -rotation into screen space.
            if (activeHandle == HandleType.TOP_LEFT ||
                    activeHandle == HandleType.BOTTOM_RIGHT)
            {
                directionX = lastWidth * Math.cos(-radians) - lastHeight * Math.sin(-radians);
                directionY = lastWidth * Math.sin(-radians) + lastHeight * Math.cos(-radians);
            }
            else
            {
                directionX = lastWidth * Math.cos(-radians) - -lastHeight * Math.sin(-radians);
                directionY = lastWidth * Math.sin(-radians) + -lastHeight * Math.cos(-radians);
            }

            offsetLength = Math.sqrt(directionX * directionX + directionY * directionY);

            double unitX = directionX / offsetLength;
            double unitY = directionY / offsetLength;

            // project the drag onto the crop diagonal to keep the aspect ratio
            double projection = offsetX * unitX + offsetY * unitY;

            // Keeping only the part of the drag along the diagonal changes width and height in the
            // same ratio. Example: for an unrotated 200x100 crop, dragging top-left by (30, 0)
            // gives unit (0.894, 0.447) and a projection of about 26.8, so the offset becomes
            // about (24, 12).
            offsetX = (int)(unitX * projection);

            offsetY = (int)(projection * unitY);
        }

        // Rotates the screen offset by the crop's rotation into the crop's own axes, so width and
        // height change along the crop's edges and not the screen's.
        int localOffsetX = (int)(offsetX * Math.cos(radians) - offsetY * Math.sin(radians));
        int localOffsetY = (int)(offsetX * Math.sin(radians) + offsetY * Math.cos(radians));


        // Case numbers come from HandleStateMap. OUTSIDE (2) and unmapped handles fall to default
        // and change nothing.
        switch (HandleStateMap.handleMap[activeHandle - 1])
        {
            case 1: // inside
                view.centerX = lastX + offsetX;
                view.centerY = lastY + offsetY;
                view.updatePath();
                break;
            // In the corner cases, the edges the handle owns grow or shrink by the local offset.
            // The center moves by half the screen offset, so the opposite corner stays fixed.
            // Example: an unrotated top-left corner dragged by (20, 10) shrinks the crop by 20x10
            // and moves the center by (10, 5). Halving with integers truncates toward zero.
            case 3: // topLeft
                view.cropWidth = lastWidth - localOffsetX;
                view.cropHeight = lastHeight - localOffsetY;
                view.centerX = lastX + offsetX / 2;
                view.centerY = lastY + offsetY / 2;
                view.updatePath();
                break;
            case 4: // topRight
                view.cropWidth = lastWidth + localOffsetX;
                view.cropHeight = lastHeight - localOffsetY;
                view.centerX = lastX + offsetX / 2;
                view.centerY = lastY + offsetY / 2;
                view.updatePath();
                break;
            case 5: // bottomRight
                view.cropWidth = lastWidth + localOffsetX;
                view.cropHeight = lastHeight + localOffsetY;
                view.centerX = lastX + offsetX / 2;
                view.centerY = lastY + offsetY / 2;
                view.updatePath();
                break;
            case 6: // bottomLeft
                view.cropWidth = lastWidth - localOffsetX;
                view.cropHeight = lastHeight + localOffsetY;
                view.centerX = lastX + offsetX / 2;
                view.centerY = lastY + offsetY / 2;
                view.updatePath();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean onMoveBegin(MoveGestureDetector gestureDetector)
    {
        // The handle is chosen from the view's last recorded touch point, while drag offsets are
        // measured from the detector's focus captured below.
        int x = view.lastTouchX;
        int y = view.lastTouchY;

        if (handles == null)
        {
            handles = new ArrayList<HandlePoint>(5);
        }
        else
        {
            handles.clear();
        }
        CropQuad quad = view.getCropPoints();
        // Quad corners 1 to 4 are read as top-left, top-right, bottom-right and bottom-left.
        handles.add(new HandlePoint(HandleType.TOP_LEFT, quad.x1, quad.y1));
        handles.add(new HandlePoint(HandleType.TOP_RIGHT, quad.x2, quad.y2));
        handles.add(new HandlePoint(HandleType.BOTTOM_RIGHT, quad.x3, quad.y3));
        handles.add(new HandlePoint(HandleType.BOTTOM_LEFT, quad.x4, quad.y4));

        activeHandle = findNearestHandle(handles, x, y);

        touchDownX = (int)gestureDetector.getFocusX();
        touchDownY = (int)gestureDetector.getFocusY();

        lastX = view.centerX;
        lastY = view.centerY;

        lastWidth = view.cropWidth;
        lastHeight = view.cropHeight;

        return true;
    }
}
