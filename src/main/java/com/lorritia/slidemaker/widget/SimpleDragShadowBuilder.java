package com.lorritia.slidemaker.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow that shows the dragged item's thumbnail under the finger, or the view itself when
 * the item has none.
 */
public class SimpleDragShadowBuilder extends View.DragShadowBuilder {

	private Bitmap shadowBitmap;

	public SimpleDragShadowBuilder(View view, Bitmap shadowBitmap) {
		super(view);
		this.shadowBitmap = shadowBitmap;
	}

	@Override
	public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
		if (shadowBitmap == null) {
			super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
			return;
		}
		outShadowSize.set(shadowBitmap.getWidth(), shadowBitmap.getHeight());
		outShadowTouchPoint.set(shadowBitmap.getWidth() / 2, shadowBitmap.getHeight() / 2);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		if (shadowBitmap == null) {
			super.onDrawShadow(canvas);
			return;
		}
		canvas.drawBitmap(shadowBitmap, 0, 0, null);
	}
}
