/*
 * Drives colour choice through the options menu. choose() opens a menu item, clicks a preset tile
 * in the dialog that appears, waits for the bars and presses a button. The test checks that OK
 * stores the colour in both the view and preferences and runs a cross-fade overlay. It also checks
 * that Cancel stores nothing and that a new activity reads the stored colour back.
 */
package app.clock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorChoiceTest {
    /**
     * The main looper's shadow lets the test advance time and run queued tasks one at a time.
     */
    ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /** Opens the menu item, clicks a preset tile, waits for the bars and runs the button's click. */
    void choose(ClockActivity activity, int item, int presetIndex, int button) {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Preset tile ids count down from 999: index 0 is 999 and index 6 is 993.
        dialog.findViewById(1000 - presetIndex - 1).performClick();
        looper.idleFor(Duration.ofMillis(600));
        dialog.getButton(button).performClick();
        // AlertDialog delivers a button's listener through a posted message, so one task is run to
        // let the choice take effect.
        looper.runOneTask();
    }

    @Test
    public void chosenColourIsStoredShownAndCrossfaded() {
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
        ClockActivity activity = controller.get();

        // Menu item 2 with preset 6 is expected to set the background to opaque cyan.
        choose(activity, 2, 6, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF00FFFF, activity.clockView.settings.colorBack);
        assertEquals(0xFF00FFFF, PreferenceManager.getDefaultSharedPreferences(activity).getInt("color_back", 0));
        // frame by frame through the fade: the overlay shows while it runs and hides at its end
        boolean shown = false;
        // The two-second cap ends the loop even if the animation never clears.
        long end = SystemClock.uptimeMillis() + 2000;
        // Stepping one task at a time catches the overlay while it is visible, before the fade's
        // end hides it.
        while (activity.fadeView.getAnimation() != null && SystemClock.uptimeMillis() < end) {
            looper.runOneTask();
            shown |= activity.fadeView.getVisibility() == View.VISIBLE;
        }
        looper.idle();
        assertTrue(shown);
        assertEquals(View.INVISIBLE, activity.fadeView.getVisibility());

        // Menu item 0 is cancelled, so color_1 must never be written.
        choose(activity, 0, 0, DialogInterface.BUTTON_NEGATIVE);
        looper.idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("color_1"));

        // After a full teardown, the colour can reach the new activity only through preferences.
        controller.pause().stop().destroy();
        ClockActivity again = Robolectric.buildActivity(ClockActivity.class).setup().get();
        assertEquals(0xFF00FFFF, again.clockView.settings.colorBack);
    }
}
