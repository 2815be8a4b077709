package com.style_7.stationclock7pro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.clock.ClockActivity;
import app.clock.ClockSettings;
import app.clock.WidgetUpdater;

/**
 * The home-screen widget's provider: updates the widgets once a second while any exist, and acts
 * on a tap as widget_action says.
 */
public class Widget extends AppWidgetProvider {

    public static Context appContext;
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run re-posts itself at the start of the next second, so updates continue until
     * onDisabled removes it and do not drift past a second.
     * Removing first keeps at most one pending copy.
     */
    public static Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            WidgetUpdater.updateWidgets(appContext);
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appContext = context.getApplicationContext();
        if (ClockSettings.tts == null) {
            ClockSettings.tts = new TextToSpeech(appContext, null);
        }
        tickRunnable.run();
    }

    @Override
    public void onDisabled(Context context) {
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("tap_on_widget".equals(intent.getAction())) {
            if (WidgetUpdater.settings.widgetAction == 1) {
                context.startActivity(new Intent(context, ClockActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                WidgetUpdater.settings.onTap(context);
            }
        } else {
            super.onReceive(context, intent);
        }
    }
}
