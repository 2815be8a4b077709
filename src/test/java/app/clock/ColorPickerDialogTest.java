/*
 * Tests the tile grid of ColorPickerDialog. A preset tile, id below 1000, rebuilds a row of shades
 * with ids from 1000 to 1012 and moves the bars to its colour. A shade tile moves only the bars,
 * and a grey preset's row spans from pure black to pure white. Each tile's text is its colour as a
 * decimal int, which the tests parse.
 */
package app.clock;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerDialogTest {

    static String tile(ColorPickerDialog dialog, int id) {
        // Opaque colours are negative ints, so parseInt reads back the exact ARGB value.
        return ((TextView) dialog.rootView.findViewById(id)).getText().toString();
    }

    static void click(ColorPickerDialog dialog, int id) {
        dialog.rootView.findViewById(id).performClick();
        // Advancing 600 ms of looper time lets the bars reach the clicked colour before
        // currentColor() is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void presetsRebuildShadesAndBarsFollowTheClickedTile() {
        ColorPickerDialog dialog = new ColorPickerDialog(
                Robolectric.buildActivity(ClockActivity.class).setup().get(), 0xFF000000, "");

        // a preset tile: the bars reach its colour, the shades run from near black through it
        click(dialog, 995);
        // Preset 995 is expected to be pure green, placed at tile 1006, the middle of the 13-tile
        // row.
        assertEquals(0xFF00FF00, dialog.currentColor());
        assertEquals(0xFF00FF00, Integer.parseInt(tile(dialog, 1006)));
        // The darkest shade is near black but not exact black for a saturated colour.
        assertNotEquals(0xFF000000, Integer.parseInt(tile(dialog, 1000)));

        // a shade tile: only the bars move
        String shade = tile(dialog, 1002);
        click(dialog, 1002);
        assertEquals(Integer.parseInt(shade), dialog.currentColor());
        assertEquals(0xFF00FF00, Integer.parseInt(tile(dialog, 1006)));

        // a grey preset: pure black and white at the row's ends
        click(dialog, 987);
        assertEquals(Color.rgb(128, 128, 128), dialog.currentColor());
        assertEquals(0xFF000000, Integer.parseInt(tile(dialog, 1000)));
        assertEquals(0xFFFFFFFF, Integer.parseInt(tile(dialog, 1012)));
    }
}
