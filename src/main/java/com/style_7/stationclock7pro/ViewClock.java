package com.style_7.stationclock7pro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.clock.ClockSettings;
import app.render.ClockRenderer;

/**
 * The clock screen's view: draws the clock for the current time with its own settings.
 */
public class ViewClock extends View {
    public ClockSettings settings = new ClockSettings();

    public ViewClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        settings.setRadius(getWidth(), getHeight());
        ClockRenderer.drawClock(canvas, settings, getContext());
    }
}
