/*
 * Holds the clock's drawing and behaviour settings, loads them from shared preferences, and speaks
 * the current time through a static text-to-speech engine on a quick double tap or at minute
 * intervals. Callers load preferences first, call speakIfInterval once per second and onTap on
 * each tap.
 */
package app.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockSettings {
    // настройки, по умолчанию
    public int dx;
    public int dy;
    public int size;
    public int radius;
    public int color1;
    public int color2;
    public int colorBack;
    public boolean keepScreenOn;
    public boolean threeD;
    public boolean doubleTap;
    public int speakInterval;
    public int ringWidth;
    /**
     * Shared by all instances; speakTime does nothing while it is null.
     */
    public static TextToSpeech tts;
    public long lastTapTime;
    public int widgetAction;

    /**
     * рассчитать реальный размер в пикселях по заданному, в процентах.
     */
    public int computeFaceSize() {
        // Example: radius 200 and size 97 give 198 * 97 / 100 = 192 pixels, since integer division
        // truncates.
        return (radius - 2) * size / 100;
    }

    /**
     * Установить радиус как минимальный между переданными величинами, но не меньше 128
     */
    public void setRadius(int width, int height) {
        // The smaller side sets the radius, with a floor of 128: 100 by 300 gives 128, while 300
        // by 500 gives 300.
        radius = Math.max(Math.min(width, height), 128);
    }

    /**
     * Обработать нажатие: при двойном нажатии озвучить время
     */
    public void onTap(Context context) {
        // Two taps less than 300 ms apart count as a double tap; the time is recorded on every
        // tap, so a third quick tap also speaks.
        if (System.currentTimeMillis() - lastTapTime < 300) {
            if (doubleTap) {
                speakTime(context);
            }
        }

        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Проверить необходимость озвучить время в этой секунде.
     */
    public void speakIfInterval(Context context, Calendar calendar) {
        if (speakInterval > 0) {
            int seconds = calendar.get(Calendar.SECOND);
            // Only second zero qualifies, so with a once-per-second caller the time is spoken once
            // per matching minute; interval 15 speaks at :00, :15, :30 and :45, and zero or a
            // negative interval disables it.
            if (seconds == 0) {
                int minutes = calendar.get(Calendar.MINUTE);
                if ((minutes % speakInterval) == 0) {
                    speakTime(context);
                }
            }
        }
    }

    /**
     * Прочитать настройки предпочтений
     */
    public void loadPreferences(SharedPreferences preferences) {
        doubleTap = preferences.getBoolean("tts_double_tap", true);
        speakInterval = preferences.getInt("tts_by_interval_string", 0);
        dx = preferences.getInt("dx", 0);
        dy = preferences.getInt("dy", 0);
        size = preferences.getInt("size", 97);
        // OR-ing in 0xFF000000 forces full opacity whatever alpha was stored, so stored and
        // default colours always draw opaque.
        color1 = preferences.getInt("color_1", 0x0000FF00) | 0xFF000000;
        color2 = preferences.getInt("color_2", 0x00FF0000) | 0xFF000000;
        colorBack = preferences.getInt("color_back", 0x00000000) | 0xFF000000;
        keepScreenOn = preferences.getBoolean("keep_screen_on", false);
        threeD = preferences.getBoolean("threeD", true);
        ringWidth = preferences.getInt("ring_width", 0);
        widgetAction = preferences.getInt("widget_action", 1);
    }

    /**
     * Озвучить время
     */
    public void speakTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        boolean is24Hour = DateFormat.is24HourFormat(context);

        SimpleDateFormat timeFormat = new SimpleDateFormat(is24Hour ? "H:mm" : "h:mm"),
                         amPmFormat = new SimpleDateFormat("a");
        String time = timeFormat.format(calendar.getTime());
        // In 12-hour mode the AM/PM marker is appended directly after the minutes.
        if (!is24Hour) time += amPmFormat.format(calendar.getTime());

        if (tts != null) {
            // QUEUE_FLUSH drops any utterance still queued, so repeated requests do not pile up.
            tts.speak(time, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
