/*
 * Draws a list of bitmaps on a view and lets touch move and resize them. Each image keeps its own
 * center and scale in view pixels; onDraw places an unplaced image at the view's center and draws
 * every image scaled about its center, but only while the loaded flag is set. onTouchEvent passes
 * every event to a pinch detector, picks the topmost image under the first finger on touch down,
 * and drags it by the finger's movement. Pinching rescales that same selected image.
 */
package com.fennolix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws fan images over the background. One finger drags the image under it, two fingers pinch to
 * scale it. Images are drawn only while loaded (between loadImages and unloadImages).
 */
public class VirtualFanView extends View {
	/**
	 * One drawn image: the bitmap with a center and scale in view pixels. A centerX of -1 means
	 * not placed yet, and onDraw then centers it.
	 */
	private static class FanImage {
		final Bitmap bitmap;
		float centerX = -1, centerY = -1, scale = 1f;

		FanImage(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		RectF bounds() {
			// The rectangle is the bitmap's size times scale, set about the center; a 200x100
			// bitmap at scale 2 centered at (300, 400) gives halfW 200 and halfH 100, so the
			// rectangle runs from (100, 300) to (500, 500).
			float halfW = bitmap.getWidth() * scale / 2, halfH = bitmap.getHeight() * scale / 2;
			return new RectF(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
		}
	}

	/**
	 * List order is drawing order, so later images are drawn over earlier ones; the hit test on
	 * touch down scans from the end for that reason.
	 */
	private final ArrayList<FanImage> images = new ArrayList<FanImage>();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Image under the finger at the last touch down, or null if the finger missed every image;
	 * both dragging and pinching change only this one.
	 */
	private FanImage selected;
	/**
	 * Last pointer position, so a move adds only the distance since the previous event.
	 */
	private float lastX, lastY;
	private boolean loaded;

	public VirtualFanView(Context context, Bitmap image) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (selected != null) {
					// Scale is kept between 0.1 and 10; at scale 8 a pinch factor of 1.5 gives 12,
					// which is cut to 10.
					selected.scale = Math.max(0.1f, Math.min(10f, selected.scale * detector.getScaleFactor()));
					invalidate();
				}
				return true;
			}
		});
		if (image != null) {
			addImage(context, image);
		}
	}

	public void addImage(Context context, Bitmap image) {
		images.add(new FanImage(image));
		invalidate();
	}

	public void removeAllImages() {
		images.clear();
		selected = null;
		invalidate();
	}

	public void loadImages(Context context) {
		loaded = true;
		invalidate();
	}

	public void unloadImages() {
		loaded = false;
	}

	/**
	 * Puts every image back in the middle of the view at its own size.
	 */
	public void trackballClicked() {
		for (FanImage img : images) {
			// Uses the view's current size, so before layout both are 0, and the image sits at (0,
			// 0) without onDraw re-centering it, since 0 is not below 0.
			img.centerX = getWidth() / 2f;
			img.centerY = getHeight() / 2f;
			img.scale = 1f;
		}
		invalidate();
	}

	public int getViewWidth() {
		return getWidth();
	}

	public int getViewHeight() {
		return getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Images and their positions are kept while not loaded; only drawing is skipped.
		if (!loaded) {
			return;
		}
		for (FanImage img : images) {
			// Only centerX is tested, since centerX and centerY are always set together.
			if (img.centerX < 0) {
				img.centerX = getWidth() / 2f;
				img.centerY = getHeight() / 2f;
			}
			// A null source rectangle draws the whole bitmap, stretched into the scaled bounds.
			canvas.drawBitmap(img.bitmap, null, img.bounds(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the switch, so it can follow a pinch whatever
		// action is handled below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				selected = null;
				// The topmost image under the finger is the one that moves.
				for (int i = images.size() - 1; i >= 0 && selected == null; i--) {
					if (images.get(i).bounds().contains(event.getX(), event.getY())) {
						selected = images.get(i);
					}
				}
				lastX = event.getX();
				lastY = event.getY();
				// Returning false when no image was hit means the view receives no more events
				// from this gesture.
				return selected != null;
			case MotionEvent.ACTION_MOVE:
				// A drag needs exactly one pointer and no pinch in progress, so the two fingers of
				// a pinch do not also move the image.
				if (selected != null && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					selected.centerX += event.getX() - lastX;
					selected.centerY += event.getY() - lastY;
					invalidate();
				}
				// Updated even when nothing moved, so the next delta starts from this position.
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				// In a two-finger gesture, the finger that stays becomes the drag reference, so
				// the image does not jump when dragging resumes; if pointer 0 lifts, pointer 1 is
				// used, otherwise pointer 0.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				return true;
			default:
				return true;
		}
	}
}
