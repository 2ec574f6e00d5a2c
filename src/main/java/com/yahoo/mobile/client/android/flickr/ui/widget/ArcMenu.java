package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.yahoo.mobile.client.android.editsdk.ui.ItemPositionListener;
import com.yahoo.mobile.client.android.editsdk.ui.StateListener;

import java.util.HashSet;
import java.util.Set;

/**
 * A menu that displays all of its items along the arc of a circle. 
 */
public class ArcMenu extends ViewGroup {

    /**
     * -1 means nothing has been selected yet.
     */
    int selectedIndex = -1;  // Index of the currently selected item
	ItemSelectedListener itemSelectedListener;
	private ItemPositionListener angleChangeListener;
	StateListener menuStateListener;
	/**
	 * With the default 0, every item is placed at the center point until setRadius is called.
	 */
	private double radius = 0;  // Radius of the arc that children items are laid along
	double startAngle = 90;  // Angle at which the selected item is centered
	int itemLimit = 10;  // Maximum number of items that can be displayed
	double angleStep;  // Angle of each item
	double rotation = 0;  // Current rotation angle of the menu
    double baseRotation = 0;
	double snapDelta;  // Rotation covered by a fling
	double arcOffset = 270;  // Angle added to every item's position along the arc
	
	int centerX = 0;
	int centerY = 0;
	Vibrator vibrator;
	
	private int menuPosition = ArcMenuDirection.RIGHT;
	private Set<Integer> laidOutIndices;
	
	// Rotation Animation properties
	double animStartRotation;
	private boolean expanded;
	/** True if the menu is animating, false otherwise */
    boolean animating;
	
	// Touch tracking variables
    boolean dragging = false;
	private boolean intercepting = false;
	boolean snapping = false;
	boolean flinging = false;
	private float downX = 0;
	private float downY = 0;
	private int touchSlop;  // Drag start threshold
	GestureDetector gestureDetector;
	
	
	public ArcMenu(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
    public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOnTouchListener(new MenuTouchListener(this, (byte) 0));
		
		// ViewGroups skip onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		// Must run before laidOutIndices is created, which uses itemLimit. It leaves itemLimit at
		// 0, so nothing is laid out until setItemCount is called.
		setItemCount(0);
		
		laidOutIndices = new HashSet<Integer>(itemLimit);
		
		// Get the touch slop for the device
		ViewConfiguration viewConfig = ViewConfiguration.get(context);
		touchSlop = viewConfig.getScaledTouchSlop();
		
		gestureDetector = new GestureDetector(getContext(), new MenuGestureListener(this, (byte) 0));
		
		// Without this, getChildDrawingOrder is never consulted.
		setChildrenDrawingOrderEnabled(true);
	}
	
	private void setChildrenVisible(boolean menuVisible) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(menuVisible ? VISIBLE : GONE);
		}
	}

	private static double angleForPosition(int menuPosition) {
		double delta = 0;
		switch (menuPosition) {
		case ArcMenuDirection.RIGHT:
			// RIGHT and LEFT swing items through half a turn in opposite directions. TOP and
			// BOTTOM give 0, so show and hide run with zero duration.
			delta = 180;
			break;
		case ArcMenuDirection.LEFT:
			delta = -180;
			break;
		case ArcMenuDirection.TOP:
		case ArcMenuDirection.BOTTOM:
			delta = 0;
			break;
		}
		return delta;
	}
	
	/**
	 * Shows or hides the menu with a rotation animation.
	 * 
	 * @param action
	 */
	public void rotate(int action) {
		if (MenuAction.none == action) {
			return;
		}
		
		double delta = 0;
		double finalRotation = 0;
		ValueAnimator anim;
		
		switch (action) {
		case ArcMenu.MenuAction.show:
			// Calls made while an animation is running are ignored.
			if (!animating) {
				expanded = true;
				animating = true;
				setVisibility(View.VISIBLE);
				// Items start hidden; onLayout makes each one visible as it enters the arc during
				// the opening animation.
				setChildrenVisible(false);
				delta = angleForPosition(menuPosition);
				// Jumps ahead by delta and then animates back by -delta, so the menu ends at its
				// old rotation after sweeping in.
				rotation = normalizeAngle(rotation + delta, (angleStep * getChildCount()));
				anim = createRotationAnimator(-delta);
				anim.addListener(new OpenAnimationListener(this));
				anim.start();
			}
			break;
		case ArcMenu.MenuAction.hide:
			if (!animating) {
				expanded = false;
				animating = true;
				delta = angleForPosition(menuPosition);
				// The rotation from before the close animation is handed to the close listener.
				finalRotation = rotation;
				anim = createRotationAnimator(delta);
				anim.addListener(new CloseAnimationListener(this, finalRotation));
				anim.start();
			}
			break;
		}
	}
	
	/**
	 * Sets the number of items to display.
	 * 
	 * @param itemCount A positive integer
	 */
	public void setItemCount(int itemCount) {
		// Negative counts are clamped to 0, and 0 gives a full 360 step. For example, 8 items
		// gives 45 degrees each.
		itemLimit = itemCount >= 0 ? itemCount : 0;
		
		// Determine the spacing between each item
		angleStep = itemCount > 0 ? (360 / (double) itemLimit) : 360;
	}

	/**
	 * Sets the angle at which the selected item is centered.
	 * 
	 * @param startAngle Angle in degrees, [0 - 360)
	 */
	public void setStartAngle(double startAngle) {
		// For example, -90 is stored as 270 and 450 as 90.
		this.startAngle = normalizeAngle(startAngle, (double) 360);
	}
	
	public void setOnAngleChangeListener(ItemPositionListener listener) {
	    angleChangeListener = listener;
	}
	
	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}
	
	public void setMenuStateListener(StateListener listener) {
	    menuStateListener = listener;
	}
	
	public void setMenuPosition(int menuPosition) {
		this.menuPosition = menuPosition;
		
		updateCenter();
	}
	
	/** Same as {@link #setMenuPosition(int)}: one of the {@link ArcMenuDirection} edges. */
	public void setDirection(int direction) {
		setMenuPosition(direction);
	}

	/** Same as {@link #rotate(int)}: {@link ArcMenuAction#OPEN} or {@link ArcMenuAction#CLOSE}. */
	public void performAction(int action) {
		rotate(action);
	}

	/**
	 * @param offset Angle in degrees, [0 - 360)
	 */
	public void setArcOffset(double offset) {
		arcOffset = offset;
	}
	
	public void selectItem(View child) {
		int childIndex = indexOfChild(child);
		if (childIndex < 0 || childIndex >= getChildCount()) {
			return;
		}
		// The listener receives the new index along with the previous selectedIndex, which is
		// updated only afterwards.
		centerItem(childIndex, true);
		if (itemSelectedListener != null) {
			itemSelectedListener.onItemSelected(child, childIndex, selectedIndex);
		}
		selectedIndex = childIndex;
	}
	
	public void setSelectedIndex(int childIndex) {
		centerItem(childIndex, false);
		selectedIndex = childIndex;
	}
	
	public void selectIndex(int childIndex, boolean animate) {
		centerItem(childIndex, animate);
		selectedIndex = childIndex;
	}
	
	/**
	 * Centers the item specified.
	 * 
	 * @param childIndex index of the child to select
	 * @param animate specifies whether or not to animate the rotation
	 */
	private void centerItem(int childIndex, boolean animate) {
		ValueAnimator rotationAnim;
		final int totalChildren = getChildCount();
		if (childIndex >= 0 && childIndex < totalChildren) {
			// Position of the child relative to the currently centered item, wrapped into [0,
			// count).
			int targetIndex = wrapIndex(childIndex - getCurrentIndex(), totalChildren);
			double ordinaryAngle = getItemAngle(targetIndex, angleStep * totalChildren);
		    if (ordinaryAngle != startAngle) {
		    	if (animate) {
			    	// Rotates by the gap to startAngle. Example: step 45, 8 children, rotation 0,
			    	// arcOffset 270, child 2 sits at (90 + 270) mod 360 = 0, so with startAngle 90
			    	// the menu turns +90.
			    	rotationAnim = createRotationAnimator(startAngle - ordinaryAngle);
			    	rotationAnim.start();
		    	} else {
					rotation = normalizeAngle(rotation + startAngle - ordinaryAngle, angleStep * totalChildren);
					
					requestLayout();
		    	}
		    }
		} else {
			// Child index out of bounds
		    new StringBuilder("child index out of bounds: ").append(childIndex);
		}
	}

	/**
	 * Sets the radius of the arc. Defaults to 0 if not specified.
	 * <p/>
	 * This corresponds to the radius of the circular menu.
	 * 
	 * @param radius Any value greater than or equal to 0.
	 */
	public void setRadius(double radius) {
		this.radius = radius;
	}

	/**
	 * Recomputes the center point for the new size.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		
		// The arc center sits on an edge, so it depends on the current size.
		updateCenter();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		// An out-of-range selection is treated as index 0.
		int selected = (selectedIndex < 0 || selectedIndex >= childCount) ? 0 : selectedIndex;
		// Starts with the child opposite the selection and alternates outward around it. Example:
		// 4 children with selection 0 are drawn in the order 2, 1, 3, 0.
		return wrapIndex(wrapIndex(selected + (childCount / 2), childCount) + (index % 2 == 0 ? index / 2 : -index / 2 - 1), childCount);
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Process event for location
        boolean intercept = false;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            intercepting = false;
            dragging = false;
            flinging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            intercepting = false;
            dragging = false;
            flinging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (intercepting) {
                intercept = true;
                break;
            }
            
            // See if the touch should be intercepted based on the drag threshold.
            float x = event.getX();
            float y = event.getY();
            double distance = Math.sqrt((x - downX) * (x - downX) + (y - downY) * (y - downY));
            // Movement under touchSlop leaves the touch to the children, so taps still reach
            // items. Once the slop is exceeded, the rest of the gesture belongs to the menu.
            if (distance > touchSlop) {
                intercepting = true;
                dragging = true;
                intercept = true;
            }
            
            break;
        }
	    
        return intercept;
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		final int startChild = getCurrentIndex();
		int currChild;
		int xOffset;
		int yOffset;
		View badge;  // Badge currently being positioned
		double currentAngle = 0;
		
		laidOutIndices.clear();
		// Arc slot i holds child currChild, counted from the centered item. At most itemLimit
		// children are placed.
		for (int i = 0; i < childCount && i < itemLimit; i++) {
			currChild = wrapIndex(startChild + i, childCount);
			badge = getChildAt(currChild);
	
			// Figure out the current angle that the badge currently occupies in standard units.
			currentAngle = getItemAngle(i, 360);
			
			// Hide menu items not visible from within the arc alignment if animating the opening / closing of the menu.
			if (animating) {
				switch (menuPosition) {
				case ArcMenuDirection.RIGHT:
					if (expanded) {
						if (currentAngle > (360 - angleStep / 2) || currentAngle < (90)) {
							badge.setVisibility(View.VISIBLE);
						}
					} else {
						if (currentAngle > (0 + (angleStep / 2))
								&& currentAngle < (180 - (angleStep / 2))) {
							badge.setVisibility(View.GONE);
						}
					}
					break;
				case ArcMenuDirection.LEFT:
					if (expanded) {
						if (currentAngle > (360 - (angleStep / 2)) || currentAngle < (0 + (angleStep / 2))) {
							badge.setVisibility(View.VISIBLE);
						}
					} else {
						if (currentAngle > ((angleStep / 2) + 180) && currentAngle < ((angleStep / 2) + angleStep + 180)) {
							badge.setVisibility(View.GONE);
						}
					}
					break;
				}
			}
			
			// Figure out where to place the badge along the arc in cartesian coordinates.
			xOffset = centerX + (int)(radius * Math.sin(Math.toRadians(currentAngle)));
			// Negative is required since +Y is down, -Y is up for screen coordinates.
			yOffset = centerY - (int)(radius * Math.cos(Math.toRadians(currentAngle)));
			
			// Finally lay out the badge along the perimeter of the circle.
			measureChild(badge, 0, 0);
			int childWidth = badge.getMeasuredWidth();
			int childHeight = badge.getMeasuredHeight();
			int currX;
			int currY;
			if (menuPosition == ArcMenuDirection.RIGHT) {
				// Items are centered vertically on the arc point. For RIGHT they extend leftward,
				// with childHeight/2 of the item past the point.
				currX = xOffset - (childWidth - (childHeight / 2));
				currY = yOffset - (childHeight / 2);
			} else {
				currX = xOffset - (childHeight / 2);
				currY = yOffset - (childHeight / 2);
			}
			badge.layout(currX, currY, currX + childWidth, currY + childHeight);
			if (angleChangeListener != null) {
			    // Reports each item's offset from the selection angle.
			    angleChangeListener.onAngleChanged(currChild, startAngle - currentAngle);
			}
			
			if (!laidOutIndices.contains(currChild)) {
				laidOutIndices.add(currChild);
			}
		}
		
		// Hide all non-laid out children
		for(int i = 0; i < childCount; i++) {
			if (!laidOutIndices.contains(i)) {
				// Children beyond itemLimit get an empty frame so they show no stale position.
				getChildAt(i).layout(0, 0, 0, 0);
			}
		}
	}
	
	/**
	 * Get the currently centered menu item's index.
	 * 
	 * @return index
	 */
    final int getCurrentIndex() {
        // Whole steps of rotation become an index shift. The cast truncates toward zero: rotation
        // -90 with step 45 gives 2, and positive rotation gives a negative index, so callers wrap
        // the result.
        return -(int) (rotation / angleStep);
	}
	
	/**
	 * Figure out the angle that the current child badge at the given index occupies in standard
	 * units (degrees).
	 * 
	 * @param i The index of the current item
	 * @param maxAngle The largest angle that can be occupied for this set
	 * @return [0-maxAngle)
	 */
    private double getItemAngle(int i, double maxAngle) {
		double currentAngle;
		
		// Only the remainder within one step matters, because whole steps are already counted by
		// getCurrentIndex. Example: rotation 100, step 45, i = 1, offset 270 gives 10 + 45 + 270 =
		// 325.
		double normalizedRotation = normalizeAngle(rotation, angleStep);  // Normalize the rotation to a known value
		double targetAngle = (normalizedRotation + (i * angleStep) + (arcOffset));

		// Position the badge in the arc
		currentAngle = normalizeAngle(targetAngle, maxAngle);
		
		return currentAngle;
	}
	
	private ValueAnimator createRotationAnimator(double delta) {
		final ValueAnimator anim = ValueAnimator.ofFloat((float) rotation, (float) (rotation + delta));
		final int childCount = getChildCount();
		// Runs at 1000 ms per full turn, so 90 degrees takes 250 ms and a zero delta takes 0 ms.
		final int duration = (int) ((Math.abs(delta) * 1000) / 360);
		anim.setDuration(duration);
		ValueAnimator.AnimatorUpdateListener listener = new AnimationTickListener(this, childCount);
		anim.addUpdateListener(listener);
		
		return anim;
	}
	
	private static int wrapIndex(int i, int count) {
		if (count == 0) {
			return i;
		}
		
		// Java's % keeps the sign of i, so a negative remainder is shifted up. For example, -1
		// with count 5 gives 4. A count of 0 returns i unchanged.
		int newIndex = i % count;

		if (newIndex < 0) {
			newIndex += count;
		}

		return newIndex;
	}
	
	private void updateCenter() {
		// The arc center sits on the edge named by menuPosition. Before the first layout the size
		// is 0, and onSizeChanged recomputes it.
		switch (menuPosition) {
		case ArcMenuDirection.RIGHT:
			centerX = getWidth();
			centerY = getHeight() / 2;
			break;
		case ArcMenuDirection.LEFT:
			centerX = 0;
			centerY = getHeight() / 2;
			break;
		case ArcMenuDirection.TOP:
			centerX = getWidth() / 2;
			centerY = 0;
			break;
		case ArcMenuDirection.BOTTOM:
			centerX = getWidth() / 2;
			centerY = getHeight();
			break;
		}
	}
	
	public boolean isMenuOpen() {
		return expanded;
	}
	
	/**
	 * Rotates to the item closest to the start angle and notifies the listener when the
	 * selection changes.
	 */
	void snapToNearestItem() {
		int childCount = getChildCount();
		int startChild = getCurrentIndex();
		double smallestDelta = 360;
		int nearest = -1;
		for (int i = 0; i < itemLimit; i++) {
			double angle = getItemAngle(i, 360);
			double delta = startAngle - angle;
			if (Math.abs(delta) < Math.abs(smallestDelta)) {
				nearest = i;
				smallestDelta = delta;
			}
		}
		if (nearest != -1) {
			// Items within 1 degree of startAngle are left in place without animating.
			if (Math.abs(smallestDelta) > 1) {
				createRotationAnimator(smallestDelta).start();
			}
			if (itemSelectedListener != null) {
				int childIndex = wrapIndex(nearest + startChild, childCount);
				// The listener fires only when the nearest item differs from the current
				// selection.
				if (selectedIndex != childIndex) {
					View child = getChildAt(childIndex);
					itemSelectedListener.onItemSelected(child, childIndex, selectedIndex);
					selectedIndex = childIndex;
				}
			}
		}
	}
	
	/**
	 * Creates the fling animator and computes the rotation the fling should cover.
	 */
	ValueAnimator createFlingAnimator(double velocity) {
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1.5f);
		animStartRotation = rotation;
		// Projects the rotation 12 times the velocity ahead, rounds to a whole step, then adds the
		// phase that puts an item on startAngle. Example: rotation 0, velocity 10, step 45,
		// startAngle 90, arcOffset 270 gives round(120/45) * 45 + 0 - 0 = 135.
		snapDelta = Math.round((animStartRotation + (int) (12 * velocity)) / angleStep) * angleStep
				+ normalizeAngle(startAngle - arcOffset, angleStep) - animStartRotation;
		anim.setInterpolator(new LinearInterpolator());
		// About 55.6 ms per unit of velocity; velocity 10 gives 555 ms.
		anim.setDuration((int) ((Math.abs(velocity) * 20000) / 360));
		anim.addUpdateListener(new FlingUpdateListener(this));
		anim.addListener(new FlingAnimationListener(this));
		return anim;
	}
	
	/**
	 * Result lies in [0, maxAngle); for example, -30 with 360 gives 330. A maxAngle of 0 returns
	 * the angle unchanged.
	 */
	private static double normalizeAngle(double angle, double maxAngle) {
		if (maxAngle == 0) {
			return angle;
		}
		
		angle = angle % maxAngle;
		if (angle < 0) {
			angle = angle + maxAngle;
		}
		
		return angle;
	}
	
	public static final class MenuAction {
		public static final int none = 0;
		public static final int show = 1;
		public static final int hide = 2;
	}

}
