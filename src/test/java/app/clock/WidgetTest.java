/*
 * Tests the home-screen widget through Robolectric's AppWidgetManager shadow. Each placed widget
 * must get its own odd-sized bitmap and be redrawn on every tick. A widget the host drops must
 * lose its state and bitmap on the next tick. A tap must either open ClockActivity in a new task
 * or, with widget_action set to 0, speak on a double tap. WidgetUpdater.widgetStates and
 * ClockSettings.tts are static, so both are reset before each test.
 */
package app.clock;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.style_7.station_clock_7_mobile.R;
import com.style_7.stationclock7pro.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow places widgets and sends their updates to Widget, which starts its once-a-second
     * tick.
     */
    ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void noWidgetsYet() {
        WidgetUpdater.widgetStates.clear();
        ClockSettings.tts = null;
    }

    static void tick() {
        // One second of looper time runs the tick that Widget.tickRunnable posts at each second
        // boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns null when no state exists for the id.
     */
    static WidgetUpdater.WidgetState state(int appWidgetId) {
        for (WidgetUpdater.WidgetState state : WidgetUpdater.widgetStates) {
            if (state.appWidgetId == appWidgetId) return state;
        }
        return null;
    }

    @Test
    public void eachWidgetShowsItsOwnOddSizedClockAndTicks() {
        int[] ids = host.createWidgets(Widget.class, R.layout.widget, 2);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
        // Only the second widget gets options: 100 dp wide by 150 dp high, so its smaller side 100
        // becomes 99.
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(ids[1], options);
        tick();

        Bitmap first = state(ids[0]).bitmap, second = state(ids[1]).bitmap;
        // Each widget must own a separate bitmap.
        assertNotSame(first, second);
        // no usable options: 256 dp; otherwise the smaller side; both made odd
        assertEquals(255, first.getWidth());
        assertEquals(255, first.getHeight());
        assertEquals(99, second.getWidth());
        // The host's view for the widget is an ImageView that must have received a drawable.
        assertNotNull(((ImageView) host.getViewFor(ids[0])).getDrawable());

        // The bitmap is cleared to transparent and then ticked. Its centre pixel (127 of 255) must
        // be painted again, while the corner outside the round face stays clear.
        first.eraseColor(0);
        tick();
        assertNotEquals(0, first.getPixel(127, 127));
        assertEquals(0, first.getPixel(0, 0));
    }

    @Test
    public void removedWidgetLosesItsStateAndBitmap() {
        int[] ids = host.createWidgets(Widget.class, R.layout.widget, 2);
        // The state is kept before removal so the test can check afterwards that its bitmap was
        // released.
        WidgetUpdater.WidgetState removed = state(ids[1]);
        // The id is removed from the shadow's private widgetInfos map by reflection, so the
        // manager stops reporting that widget.
        Map<Integer, ?> placed = ReflectionHelpers.getField(host, "widgetInfos");
        placed.remove(ids[1]);
        tick();

        assertEquals(1, WidgetUpdater.widgetStates.size());
        assertNull(state(ids[1]));
        assertNull(removed.bitmap);
    }

    @Test
    public void tapOpensTheClockOrSpeaksOnDoubleTap() {
        int id = host.createWidget(Widget.class, R.layout.widget);
        View view = host.getViewFor(id);
        // With the default action, a single tap starts the activity once the looper delivers the
        // broadcast.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from a non-activity context, so FLAG_ACTIVITY_NEW_TASK must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("widget_action", 0).commit();
        // The tick comes before the taps, so the new widget_action is in the settings that
        // onReceive reads.
        tick();
        view.performClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedActivity());
        assertNotNull(shadowOf(ClockSettings.tts).getLastSpokenText());
    }
}
