/*
 * Draws an analog clock for the current time onto any canvas, in this order: a filled face in the
 * background colour, an optional rim ring, sixty radial marks, and then the hour, minute and
 * second hands with a centre dot. Every mark and hand is drawn through hand(), which turns an
 * angle clockwise from twelve and two distances from the centre into a line. One Paint is reused
 * for all the steps, so each style, colour, width, cap and shadow set carries into every later
 * draw, and the order of the steps matters.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.clock.ClockSettings;

import java.util.Calendar;

/**
 * Draws an analog clock for the current time; nothing is drawn outside the face.
 */
public class ClockRenderer {

    public static void drawClock(Canvas canvas, ClockSettings settings, Context context) {
        Calendar calendar = Calendar.getInstance();
        // Every length below is a fraction of r, so the whole face scales together.
        float r = settings.computeFaceSize() / 2f;
        // dx and dy move the face by a percentage of the radius
        float cx = canvas.getWidth() / 2f + settings.dx * settings.radius / 100f;
        // The shift uses settings.radius rather than r: with dx 10 and radius 150 the centre moves
        // 15 px to the right.
        float cy = canvas.getHeight() / 2f + settings.dy * settings.radius / 100f;

        // A new Paint fills by default, so the first circle is a solid face.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(settings.colorBack);
        canvas.drawCircle(cx, cy, r, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(settings.color1);
        if (settings.ringWidth > 0) {
            paint.setStrokeWidth(settings.ringWidth);
            // A stroke is centred on its path, so the path is inset by half the width to keep the
            // ring inside r: with r 150 and width 10 the path radius is 145 and the ring covers
            // 140 to 150.
            canvas.drawCircle(cx, cy, r - settings.ringWidth / 2f, paint);
        }

        if (settings.threeD) {
            // The face and ring are already drawn, so only the marks and hands get the shadow.
            paint.setShadowLayer(r / 60, r / 80, r / 80, 0x80000000);
        }

        // minute marks, every fifth longer and thicker
        float outer = r - settings.ringWidth - r * 0.04f;
        // Mark i sits at i * 6 degrees. Hour marks are 0.12r long and the others 0.05r, and all of
        // them end at outer, just inside the ring.
        for (int i = 0; i < 60; i++) {
            boolean hourMark = i % 5 == 0;
            paint.setStrokeWidth(hourMark ? r * 0.035f : r * 0.012f);
            hand(canvas, paint, cx, cy, i * 6, outer - (hourMark ? r * 0.12f : r * 0.05f), outer);
        }

        // HOUR runs from 0 to 11, so hour * 30 stays within 0 to 330 degrees.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(r * 0.05f);
        // The hour hand moves 30 degrees per hour plus half a degree per minute, so 3:30 gives 105
        // degrees. The negative start draws a short tail past the centre.
        hand(canvas, paint, cx, cy, hour * 30 + minute / 2f, -r * 0.1f, r * 0.5f);
        paint.setStrokeWidth(r * 0.035f);
        // The minute hand moves 6 degrees per minute plus 0.1 per second, so 20 min 30 s gives 123
        // degrees.
        hand(canvas, paint, cx, cy, minute * 6 + second / 10f, -r * 0.1f, r * 0.75f);

        paint.setColor(settings.color2);
        paint.setStrokeWidth(r * 0.015f);
        // The second hand has no fraction, so it jumps in whole 6-degree steps.
        hand(canvas, paint, cx, cy, second * 6, -r * 0.15f, r * 0.8f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r * 0.04f, paint);
    }

    /**
     * Draws a line along the given angle, clockwise from twelve, between two distances from the
     * centre.
     */
    static void hand(Canvas canvas, Paint paint, float cx, float cy, float degrees, float from, float to) {
        double angle = Math.toRadians(degrees);
        // Screen y grows downward, so cos is negated to make 0 degrees point up. At 90 degrees,
        // sin is 1 and cos is about 0, so the line points to three o'clock.
        float sin = (float) Math.sin(angle), cos = (float) -Math.cos(angle);
        canvas.drawLine(cx + from * sin, cy + from * cos, cx + to * sin, cy + to * cos, paint);
    }
}
