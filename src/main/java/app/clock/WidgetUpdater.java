/*
 * Redraws every placed home-screen clock widget into its own bitmap and pushes it through
 * RemoteViews. A static list keeps one state per widget id across calls. Each call marks all
 * states inactive, then reactivates or creates those the widget manager still reports and
 * reallocates a bitmap when a widget's size changes. Afterwards it drops and recycles the states
 * left inactive. Settings are reloaded from preferences on each call and shared by all widgets;
 * the first update of a widget attaches its tap intent with a full update, and later ones send
 * only the new image.
 */
package app.clock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;

import app.render.ClockRenderer;

import com.style_7.station_clock_7_mobile.R;
import com.style_7.stationclock7pro.Widget;

import java.util.ArrayList;
import java.util.Calendar;

public class WidgetUpdater {
    /**
     * Shared by all widgets and calls; its size is forced to 100 so the face fills each bitmap.
     */
    public static ClockSettings settings = new ClockSettings();
    public static ComponentName widgetComponent =
            new ComponentName("com.style_7.station_clock_7_mobile", Widget.class.getName());

    public static class WidgetState {
        public int appWidgetId;
        public Bitmap bitmap;
        public boolean initialized;
        public int bitmapSize;
        public boolean active;
        public Canvas canvas;
    }

    public static ArrayList<WidgetState> widgetStates = new ArrayList<WidgetState>();

    /**
     * Обновить виджеты
     */
    public static void updateWidgets(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        settings.loadPreferences(preferences);

        // Widgets draw at full size regardless of the size preference.
        settings.size = 100;

        // обновить виждеты
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(widgetComponent);

        // вычислить виджеты, которые существуют
        for (int i = 0; i < widgetStates.size(); i++) {
            WidgetState state = widgetStates.get(i);
            // Cleared here and set again below for each id still reported, so any state still
            // false afterwards belongs to a removed widget.
            state.active = false;
        }

        for (int widgetId : appWidgetIds) {
            // create panel
            WidgetState state = null;

            // Linear search by id; a state is reused across calls so its bitmap and initialized
            // flag persist.
            for (int j = 0; j < widgetStates.size(); j++) {
                if (widgetStates.get(j).appWidgetId == widgetId) {
                    state = widgetStates.get(j);
                    break;
                }
            }

            if (state == null) {
                state = new WidgetState();
                state.appWidgetId = widgetId;
                widgetStates.add(state);
            }

            state.active = true;

            // обновить сейчас
            int widgetSize = 256;

            // Option sizes are read only on API 16 and later; otherwise, or when the reported size
            // is 0, the 256 dp default stays. The smaller of max width and height keeps the face
            // square.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Bundle bundle = manager.getAppWidgetOptions(widgetId);
                if (bundle != null) {
                    int maxWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                    int maxHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                    int size = Math.min(maxWidth, maxHeight);
                    if (size > 0) {
                        widgetSize = size;
                    }
                }
            }

            if (state.bitmap == null || state.bitmapSize != widgetSize) {
                state.bitmapSize = widgetSize;

                if (state.bitmap != null) {
                    state.bitmap.recycle();
                    state.bitmap = null;
                }

                // Converts dp to pixels with rounding: 180 dp at density 1.5 gives 270 pixels,
                // which the next step turns odd.
                int size = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                  widgetSize,
                  context.getResources().getDisplayMetrics()) + 0.5f);

                // сделать размер нечётным числом
                if ((size & 1) == 0) {
                    // An even size drops by one, so 270 becomes 269.
                    size--;
                }

                state.bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                state.canvas = new Canvas(state.bitmap);
            }

            // The bitmap is reused between calls, so it is cleared to transparent before drawing
            // the new frame.
            state.bitmap.eraseColor(Color.TRANSPARENT);

            // The radius comes from the actual square bitmap, not from the dp size.
            settings.setRadius(state.canvas.getWidth(), state.canvas.getHeight());

            // нарисовать диаграмму
            ClockRenderer.drawClock(state.canvas, settings, context.getApplicationContext());

            RemoteViews remoteViews = new RemoteViews("com.style_7.station_clock_7_mobile", R.layout.widget);
            remoteViews.setImageViewBitmap(R.id.clock, state.bitmap);

            // The tap intent is attached with a full update only once; later partial updates
            // change just the image and keep the click handler already set.
            if (!state.initialized) {
                Intent intent = new Intent(context, Widget.class).setAction("tap_on_widget");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);
                manager.updateAppWidget(widgetId, remoteViews);
                state.initialized = true;
            } else {
                manager.partiallyUpdateAppWidget(widgetId, remoteViews);
            }
        }

        // удалить панели, которые не существуют
        for (int i = widgetStates.size() - 1; i >= 0; i--) {
            WidgetState state = widgetStates.get(i);

            if (!state.active) {
                if (state.bitmap != null) {
                    state.bitmap.recycle();
                    state.bitmap = null;
                }
                widgetStates.remove(i);
            }
        }

        // проверить настройку сейчас
        settings.speakIfInterval(context, Calendar.getInstance());
    }

}
