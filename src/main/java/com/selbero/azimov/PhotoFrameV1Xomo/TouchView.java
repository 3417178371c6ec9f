/*
 * Lets the user drag and pinch-zoom a photo behind an overlay bitmap, and renders the two into an
 * off-screen bitmap the size of the overlay, which getMerged hands out. setOverlay allocates that
 * bitmap and its canvas, and both setters re-run center, which picks a cover-fit scale and a
 * centred offset. Touch and scale gestures then change the shared scaleFactor, posX and posY.
 * onDraw clamps copies of those values so the photo covers the overlay area, composites the pair,
 * and stretches the result onto the view. Nothing is drawn until both bitmaps are set.
 */
package com.selbero.azimov.PhotoFrameV1Xomo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class TouchView extends View {
    private ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1f;
    /**
     * posX and posY are the photo's top-left corner in overlay pixels; oldX/oldY and downX/downY
     * hold that corner and the finger position at the start of a drag.
     */
    private float posX, posY, oldX, oldY, downX, downY;
    private boolean actionDown = false;
    private Bitmap photo, overlay;
    public Bitmap merged;
    private Canvas mergedCanvas;

    private Rect src = new Rect();
    private Rect dst = new Rect();

    public TouchView(Context context) {
    	super(context, null, 0);

    	scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setOverlay(Bitmap overlay) {
    	this.overlay = overlay;
    	// The composite takes the overlay's size and config, so the bitmap from getMerged matches
    	// the overlay rather than the view.
    	merged = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), overlay.getConfig() );
    	mergedCanvas = new Canvas(merged);
    	center();
    	postInvalidate();
    }

    public void setPhoto(Bitmap photo) {
    	this.photo = photo;
    	center();
    	postInvalidate();
    }

    public void center() {
    	if(overlay != null && photo != null) {
        	float pw = photo.getWidth();
        	float ph = photo.getHeight();

        	float ow = overlay.getWidth();
        	float oh = overlay.getHeight();

        	// Taking the larger ratio makes the photo cover the overlay in both dimensions. A
        	// 1000x500 photo on a 400x400 overlay gives ratios 0.4 and 0.8, so the scale is 0.8,
        	// the photo becomes 800x400, posX is -200 and posY is 0.
        	float scale1 = ow / pw;
        	float scale2 = oh / ph;

    		scaleFactor = scale1 < scale2 ? scale2 : scale1;

    		posX = (ow - scaleFactor*pw)/2;
    		posY = (oh - scaleFactor*ph)/2;
    	}
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, and dragging is handled only while no pinch
        // is in progress.
        scaleDetector.onTouchEvent(ev);
        if(!scaleDetector.isInProgress()) {
        	final int action = ev.getActionMasked();

        	switch(action) {
        	case MotionEvent.ACTION_DOWN:
        		downX = ev.getX(); downY = ev.getY();
        		oldX = posX; oldY = posY;
        		actionDown = true;
        		break;
        	case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_CANCEL:
        	// Lifting any finger ends the drag, so moves after a pinch are ignored until a new
        	// ACTION_DOWN.
        	case MotionEvent.ACTION_POINTER_UP:
        		actionDown = false;
        		break;
        	case MotionEvent.ACTION_MOVE:
        		if(actionDown) {
        			// The new position is the position at touch-down plus the finger's travel
        			// since then.
        			posX = oldX + ev.getX() - downX;
        			posY = oldY + ev.getY() - downY;
        			invalidate();
        		}
        		break;
        	}
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

	private void setRect(Rect rect, int left, int top, int right, int bottom) {
		rect.left = left;
		rect.top = top;
		rect.right = right;
		rect.bottom = bottom;
	}

	public void onDraw(Canvas canvas) {
		if(overlay != null && photo != null) {
        	// The clamping below works on local copies, so posX, posY and scaleFactor keep
        	// whatever the gestures set.
        	float drawScale = scaleFactor;
        	float drawX = posX, drawY = posY;

        	float pw = photo.getWidth();
        	float ph = photo.getHeight();

        	float ow = overlay.getWidth();
        	float oh = overlay.getHeight();

        	if(pw * drawScale < ow || ph * drawScale < oh) {
            	float scale1 = ow / pw;
            	float scale2 = oh / ph;
            	drawScale = scale1 < scale2 ? scale2 : scale1;
        	}

        	// Left and top are held at 0 or less, then right and bottom are pushed out to the
        	// overlay edge so no gap shows. With an 800-wide photo on a 400-wide overlay and drawX
        	// at -500, right is 300, so drawX becomes -400 and right becomes 400.
        	if(drawX > 0) drawX = 0;
        	if(drawY > 0) drawY = 0;

        	float right = drawX + pw * drawScale;
        	float bottom = drawY + ph * drawScale;

        	if(right < ow) {
        		drawX += ow - right;
        		right = ow;
        	}

        	if(bottom < oh) {
        		drawY += oh - bottom;
        		bottom = oh;
        	}

        	setRect(src, 0, 0, (int)pw, (int)ph);

        	setRect(dst, (int)drawX, (int)drawY, (int)right, (int)bottom);

        	// Clearing to transparent first stops the previous frame from showing through
        	// transparent parts of the overlay.
        	mergedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        	mergedCanvas.drawBitmap(photo, src, dst, null);
        	mergedCanvas.drawBitmap(overlay, 0, 0, null);

        	setRect(src, 0, 0, mergedCanvas.getWidth(), mergedCanvas.getHeight());
        	// The composite is stretched to the view's bounds, whatever their aspect ratio.
        	setRect(dst, 0, 0, getWidth(), getHeight());
        	canvas.drawBitmap(merged, src, dst, null);
		}
	}

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates across events; returning true makes the detector measure the
            // next factor relative to this event.
            scaleFactor *= detector.getScaleFactor();

            invalidate();
            return true;
        }
    }

    public Bitmap getMerged() {
    	return merged;
    }
}
