// Stand-in for the TimelineView library, which no package registry serves: a view that draws its
// marker in its middle.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private Drawable marker;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unlike the library's view, this draws no connecting lines, only the marker fitted to the
        // shorter side.
        if (marker == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        marker.setBounds(left, top, left + size, top + size);
        marker.draw(canvas);
    }
}
