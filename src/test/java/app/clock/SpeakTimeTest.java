/*
 * Tests time speech through the shadowed TextToSpeech in ClockSettings.tts. A double tap on the
 * clock view must speak the time in 24- or 12-hour form, following the system setting. A single
 * tap, or a double tap with the option off, must speak nothing. speakIfInterval must speak only at
 * second zero of minutes that match the interval.
 */
package app.clock;

import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakTimeTest {

    @Before
    public void noSpeechYet() {
        // tts is static, so it is cleared before each test. This keeps an engine or spoken text
        // from an earlier test out of this one, and lets the test check that setup creates a new
        // engine.
        ClockSettings.tts = null;
    }

    static ClockActivity start(boolean doubleTap, int interval) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tts_double_tap", doubleTap).putInt("tts_by_interval_string", interval).commit();
        ClockActivity activity = Robolectric.buildActivity(ClockActivity.class).setup().get();
        // Anything spoken during setup is dropped, so spoken() reflects only the test's own
        // actions.
        shadowOf(ClockSettings.tts).clearLastSpokenText();
        return activity;
    }

    static String spoken() {
        return shadowOf(ClockSettings.tts).getLastSpokenText();
    }

    @Test
    public void doubleTapOnTheClockSpeaksTheTime() {
        // Each pair holds the TIME_12_24 value and the pattern the speech must match; "h:mma"
        // gives text such as 3:07PM.
        for (String[] mode : new String[][] {{"24", "H:mm"}, {"12", "h:mma"}}) {
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.System.TIME_12_24, mode[0]);
            ClockActivity activity = start(true, 0);
            SimpleDateFormat format = new SimpleDateFormat(mode[1]);
            // The minute can change between the two taps, so the time is formatted before and
            // after, and either result passes.
            String before = format.format(new Date());
            activity.clockView.performClick();
            activity.clockView.performClick();
            String after = format.format(new Date());
            assertTrue(spoken(), Arrays.asList(before, after).contains(spoken()));
        }
    }

    @Test
    public void singleTapOrDoubleTapOffSpeaksNothing() {
        // One click with double tap enabled is not enough to speak.
        start(true, 0).clockView.performClick();
        assertNull(spoken());

        ClockActivity activity = start(false, 0);
        activity.clockView.performClick();
        activity.clockView.performClick();
        assertNull(spoken());
    }

    static boolean speaksAt(ClockSettings settings, int minute, int second) {
        shadowOf(ClockSettings.tts).clearLastSpokenText();
        Calendar calendar = Calendar.getInstance();
        // A fixed date at 12:minute:second makes the result depend only on minute and second, not
        // on the wall clock.
        calendar.set(2026, Calendar.MARCH, 1, 12, minute, second);
        settings.speakIfInterval(RuntimeEnvironment.getApplication(), calendar);
        return spoken() != null;
    }

    @Test
    public void intervalSpeaksAtSecondZeroOfMatchingMinutes() {
        ClockSettings settings = start(true, 15).clockView.settings;
        assertNotNull(ClockSettings.tts);
        // With an interval of 15, minute 30 speaks. Minute 31 does not match, 30:01 is not second
        // zero, and an interval of 0 never speaks.
        assertTrue(speaksAt(settings, 30, 0));
        assertFalse(speaksAt(settings, 31, 0));
        assertFalse(speaksAt(settings, 30, 1));
        assertFalse(speaksAt(start(true, 0).clockView.settings, 30, 0));
    }
}
