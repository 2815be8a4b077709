/*
 * Shows a full-screen clock view and keeps it ticking once per second while the activity is
 * started, asking its settings on each tick whether to speak the time. onCreate loads preferences
 * into the view's settings and applies the keep-screen-on flag. It also stores the loaded offsets
 * and size in fields before zeroing the offsets and setting the size to 97. The options menu opens
 * a colour dialog for one of three colours. On OK, captureSnapshot copies the current drawing onto
 * an overlay image view, the new colour is stored and persisted, and fadeOut redraws the clock
 * while fading the overlay away, so the change appears as a crossfade.
 */
package app.clock;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.style_7.station_clock_7_mobile.R;
import com.style_7.stationclock7pro.ViewClock;

import java.util.Calendar;

public class ClockActivity extends Activity {

    public ViewClock clockView;
    /**
     * Offset and size values read from preferences in onCreate, kept before the settings copies
     * are overwritten.
     */
    public int savedDx, savedDy, savedSize;
    public Handler handler = new Handler();
    /**
     * Each run re-posts itself at the start of the next second, so ticks continue until onStop
     * removes it and do not drift past a second.
     * Removing first keeps at most one pending copy.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            clockView.settings.speakIfInterval(getApplicationContext(), Calendar.getInstance());
            handler.removeCallbacks(tickRunnable);
            // The delay is the time left to the next whole second: at 12:00:00.250 the remainder
            // is 250 ms, so the next run is posted 750 ms later.
            handler.postDelayed(tickRunnable, 1000 - System.currentTimeMillis() % 1000);
            clockView.invalidate();
        }
    };
    /**
     * Bitmap of the clock drawn by captureSnapshot; each new capture recycles the previous one
     * before replacing it.
     */
    public Bitmap snapshot;
    /**
     * Overlay that shows the snapshot during the crossfade; FadeAnimationListener makes it visible
     * only while the fade runs.
     */
    public ImageView fadeView;

    /**
     * При возобновлении работы
     */
    @Override
    public void onStart() {
        super.onStart();
        // post runs the first tick right away, so the display updates without waiting for the next
        // second boundary.
        handler.post(tickRunnable);
    }

    /**
     * При приостановке работы
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stops the self-reposting tick; without this it would keep invalidating and checking the
        // speak interval while the activity is stopped.
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * При создании
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock);
        // The speech engine is static and shared, so it is created once and reused by later
        // activity instances and by ClockSettings.speakTime.
        if (ClockSettings.tts == null) {
            ClockSettings.tts = new TextToSpeech(getApplicationContext(), null);
        }

        clockView = findViewById(R.id.clock);
        // Preferences must be loaded before updateKeepScreenOn reads keepScreenOn from the same
        // settings.
        clockView.settings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        updateKeepScreenOn();
        ClockSettings settings = clockView.settings;

        // забыть прежние настройки
        savedDx = settings.dx;
        savedDy = settings.dy;
        settings.dy = 0;
        settings.dx = 0;

        // устанавливаем размер диаграммы в 97%
        savedSize = settings.size;
        settings.size = 97;

        fadeView = findViewById(R.id.anim);

        clockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap goes to the settings, which speak the time when a second tap follows
                // within 300 ms.
                clockView.settings.onTap(getApplicationContext());
            }
        });
    }

    /**
     * Menu of the three colours: marks and hands, second hand, face.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0, 1 and 2 serve as indexes into the colour array and the key array in
        // onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.color_1);
        menu.add(0, 1, 0, R.string.color_2);
        menu.add(0, 2, 0, R.string.color_back);
        return true;
    }

    /**
     * Opens the colour dialog for the chosen item; OK stores the colour and crossfades to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int index = item.getItemId();
        final ClockSettings settings = clockView.settings;
        int[] colors = {settings.color1, settings.color2, settings.colorBack};
        // The dialog starts from the colour currently stored for the chosen item.
        final ColorPickerDialog dialog = new ColorPickerDialog(this, colors[index], item.getTitle().toString());
        dialog.dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                // The snapshot is taken before the colour changes, so the overlay shows the old
                // look while the view redraws with the new one underneath.
                captureSnapshot();
                int color = dialog.currentColor();
                if (index == 0) {
                    settings.color1 = color;
                } else if (index == 1) {
                    settings.color2 = color;
                } else {
                    settings.colorBack = color;
                }
                // These keys match those read in ClockSettings.loadPreferences, so the choice is
                // restored on the next start.
                String key = new String[] {"color_1", "color_2", "color_back"}[index];
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(key, color).apply();
                fadeOut();
            }
        }).show();
        return true;
    }

    /**
     * Сделать снимок экрана
     */
    public void captureSnapshot() {
        if (fadeView == null) return;

        // Recycling the previous bitmap frees its pixels before a new one is allocated.
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }

        // A view not yet laid out has zero width or height; then no snapshot is made and the
        // overlay keeps its earlier background.
        if (clockView.getWidth() > 0 && clockView.getHeight() > 0) {
            snapshot = Bitmap.createBitmap(clockView.getWidth(), clockView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            clockView.draw(canvas);
            fadeView.setBackgroundDrawable(new BitmapDrawable(getResources(), snapshot));
        }
    }

    /**
     * Redraws the clock with the new settings and fades the overlay from fully opaque to
     * transparent over 750 ms.
     */
    public void fadeOut() {
        clockView.invalidate();

        if (fadeView != null) {
            Animation anim = new AlphaAnimation(1, 0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(750);
            anim.setAnimationListener(new FadeAnimationListener(this));
            fadeView.startAnimation(anim);
        }
    }

    /**
     * Both branches are needed so the flag can be turned off as well as on when the setting
     * changes.
     */
    public void updateKeepScreenOn() {
        if (clockView.settings.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
