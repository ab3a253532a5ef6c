/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not on Maven Central): the map is a renderer,
 * here a plain view that draws its markers' titles.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

	private final AMap mMap = new AMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public AMap getMap() {
		return mMap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = mPaint.getTextSize() * 2;
		for (Marker m : mMap.getMapScreenMarkers()) {
			canvas.drawText("● " + m.getTitle(), mPaint.getTextSize(), y, mPaint);
			y += mPaint.getTextSize() * 1.8f;
		}
	}
}
