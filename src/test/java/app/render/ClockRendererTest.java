/*
 * Renders the clock into a 301-pixel square bitmap with a separate colour for the face (blue), the
 * marks and hands (green) and the second hand (red), then checks pixels. All three colours must
 * appear and the corners must stay transparent. A point near the face edge at 45 degrees must be
 * face colour without a ring and ring colour with a 10-pixel ring.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.clock.ClockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockRendererTest {

    static Bitmap draw(int ringWidth) {
        ClockSettings settings = new ClockSettings();
        settings.size = 100;
        settings.color1 = 0xFF00FF00;
        settings.color2 = 0xFFFF0000;
        settings.colorBack = 0xFF0000FF;
        settings.ringWidth = ringWidth;
        Bitmap bitmap = Bitmap.createBitmap(301, 301, Bitmap.Config.ARGB_8888);
        // setRadius gets the bitmap's size so the face fits the canvas, as the view does in
        // onDraw.
        settings.setRadius(301, 301);
        ClockRenderer.drawClock(new Canvas(bitmap), settings, RuntimeEnvironment.getApplication());
        return bitmap;
    }

    static boolean contains(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact matches count, so blended anti-aliased edges are ignored and solid
                // interiors are what match.
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void drawsFaceMarksAndHandsInsideTheFaceOnly() {
        Bitmap bitmap = draw(0);
        assertTrue(contains(bitmap, 0xFF0000FF));
        assertTrue(contains(bitmap, 0xFF00FF00));
        assertTrue(contains(bitmap, 0xFFFF0000));
        // The corners lie outside the round face, so nothing is drawn there.
        assertEquals(0, bitmap.getPixel(0, 0));
        assertEquals(0, bitmap.getPixel(300, 300));
        // 45 degrees from twelve, near the face's edge: between marks, beyond the hands
        assertEquals(0xFF0000FF, bitmap.getPixel(252, 48));
    }

    @Test
    public void ringIsDrawnAtTheFaceEdge() {
        // The same pixel now falls in the ring, which is stroked inward from the face edge.
        assertEquals(0xFF00FF00, draw(10).getPixel(252, 48));
    }
}
