/*
 * Robolectric tests for ClockActivity. Stored preferences must reach the clock view's settings and
 * the activity's saved fields. The tick runnable must stay queued only while the activity is
 * started. The keep_screen_on preference must set or clear the window flag.
 */
package app.clock;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.style_7.station_clock_7_mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    /**
     * Both tests write to this store before building an activity, so the values are present when
     * the activity starts.
     */
    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsStoredClockAndTicksOnlyWhileStarted() {
        // The values are committed before setup so that the activity sees them while it is
        // created.
        preferences().edit().putInt("size", 50).putInt("dx", 10).putInt("dy", -5)
                .putInt("color_1", 0x123456).commit();
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
        ClockActivity activity = controller.get();

        assertSame(activity.clockView, activity.findViewById(R.id.clock));
        ClockSettings settings = activity.clockView.settings;
        // The test expects the view to show size 97 with zero offsets, while the stored 50, 10 and
        // -5 appear only in the activity's saved fields.
        assertEquals(97, settings.size);
        assertEquals(0, settings.dx);
        assertEquals(0, settings.dy);
        assertEquals(50, activity.savedSize);
        assertEquals(10, activity.savedDx);
        assertEquals(-5, activity.savedDy);
        // The colour is stored without alpha, 0x123456, and is expected back as opaque 0xFF123456.
        assertEquals(0xFF123456, settings.color1);

        // Advancing three seconds of looper time lets the tick run and re-post itself several
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.handler.hasCallbacks(activity.tickRunnable));
        // Stopping the activity must remove the pending tick.
        controller.stop();
        assertFalse(activity.handler.hasCallbacks(activity.tickRunnable));
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() {
        // Each value gets a fresh activity, so a flag left over from the first run cannot satisfy
        // the second check.
        for (boolean on : new boolean[] {true, false}) {
            preferences().edit().putBoolean("keep_screen_on", on).commit();
            ClockActivity activity = Robolectric.buildActivity(ClockActivity.class).setup().get();
            int flags = activity.getWindow().getAttributes().flags;
            assertEquals(on, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }
}
