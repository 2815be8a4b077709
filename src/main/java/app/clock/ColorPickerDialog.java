/*
 * Builds a colour dialog with red, green and blue seek bars, a swatch showing their mix, a row of
 * preset hues and a row of shades of the last picked hue. Each tile carries its colour as decimal
 * text, and onClick parses that text back and animates the bars to it. A preset tile also rebuilds
 * the shade row, running from black through the hue to white. Every bar change repaints the swatch
 * from currentColor. The caller adds its own positive button to dialogBuilder, shows it, and reads
 * currentColor.
 */
package app.clock;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.style_7.station_clock_7_mobile.R;

public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Colours are stored without alpha; the alpha byte is OR-ed in wherever a tile is painted.
     */
    public static final int[] PRESET_COLORS = {
            0x00FF0000, // red
            0x00FF8000, // orange
            0x00FFFF00, // yellow
            0x0080FF00, // chartreuse
            0x0000FF00, // green
            0x0000FF80, // spring
            0x0000FFFF, // cyan
            0x000080FF, // azure
            0x000000FF, // blue
            0x008000FF, // violet
            0x00FF00FF, // magenta
            0x00FF0080, // rose
            0x00808080, // middle grey
    };

    /**
     * The three bars hold the channel values that currentColor combines.
     */
    public SeekBar seekBarR, seekBarG, seekBarB;
    public TextView textView;
    public View rootView;
    public AlertDialog.Builder dialogBuilder;

    /**
     * Конструктор.
     */
    public ColorPickerDialog(Activity context, int color, String title) {
        dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.pref_color, null);

        seekBarR = rootView.findViewById(R.id.seekBarR);
        seekBarG = rootView.findViewById(R.id.seekBarG);
        seekBarB = rootView.findViewById(R.id.seekBarB);
        textView = rootView.findViewById(R.id.textView);

        // Animates from the bars' starting positions to the initial colour rather than setting it
        // at once.
        animateToColor(color);

        seekBarR.setOnSeekBarChangeListener(this);
        seekBarG.setOnSeekBarChangeListener(this);
        seekBarB.setOnSeekBarChangeListener(this);

        // получить размер экрана
        DisplayMetrics displayMetrics = rootView.getResources().getDisplayMetrics();
        // Tile height is the smaller screen side split into the preset count plus two: with 13
        // presets on a 720-pixel side each tile is 720 / 15 = 48 pixels high.
        int smallestSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int itemSize = smallestSize / (PRESET_COLORS.length + 2);

        LinearLayout preset = rootView.findViewById(R.id.preset);
        LinearLayout gradient = rootView.findViewById(R.id.gradient);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The 1-pixel left margin leaves a gap between tiles, which share the row width through
        // weight 1 because their own width is 0.
        params.setMargins(1, 0, 0, 0);

        for (int i = 0; i < PRESET_COLORS.length; i++) {
            // create TextView
            TextView presetView = new TextView(rootView.getContext());
            presetView.setHeight(itemSize);
            presetView.setWidth(0);
            presetView.setBackgroundColor(PRESET_COLORS[i] | 0xFF000000);
            // Text colour equals the background, so the decimal value kept as text for onClick
            // stays invisible.
            presetView.setTextColor(PRESET_COLORS[i]);
            presetView.setText("" + PRESET_COLORS[i]);
            // Preset ids run down from 999, shade ids up from 1000 and overlay ids up from 2000,
            // so onClick can tell presets by an id below 1000 and fillPresetPreviews can find
            // shade i and overlay i by id.
            presetView.setId(1000 - i - 1);
            presetView.setOnClickListener(this);
            preset.addView(presetView, params);

            {
                FrameLayout frameLayout = new FrameLayout(rootView.getContext());
                {
                    TextView shadeView = new TextView(rootView.getContext());
                    shadeView.setHeight(itemSize * 2 / 3);
                    shadeView.setWidth(0);
                    shadeView.setId(1000 + i);
                    shadeView.setOnClickListener(this);

                    TextView overlayView = new TextView(rootView.getContext());
                    overlayView.setHeight(itemSize * 2 / 3);
                    overlayView.setWidth(0);
                    overlayView.setId(2000 + i);
                    // The overlay sits above its shade in the frame and stays hidden except while
                    // fading out the shade's previous colour.
                    overlayView.setVisibility(View.INVISIBLE);

                    frameLayout.addView(shadeView, innerParams);
                    frameLayout.addView(overlayView, innerParams);
                }
                gradient.addView(frameLayout, params);
            }
        }

        // The shade row starts out built from the first preset.
        fillPresetPreviews(rootView, PRESET_COLORS[0]);

        dialogBuilder
                .setView(rootView)
                .setTitle(title)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
    }

    /**
     * Заполнить предустановленные цвета.
     */
    public void fillPresetPreviews(View rootView, int currentColor) {
        // Forcing opacity gives the gradient middle and the grey test a full colour.
        currentColor |= 0xFF000000;

        // создать картинку 1xN
        Bitmap bitmap = Bitmap.createBitmap(PRESET_COLORS.length, 1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A gradient across a bitmap one pixel wide per tile runs black, through the colour, to
        // white; each pixel read back becomes one shade.
        paint.setShader(new LinearGradient(0, 0,
          bitmap.getWidth(), 0,
          new int[] {Color.BLACK, currentColor, Color.WHITE}, null,
          Shader.TileMode.CLAMP));

        canvas.drawPaint(paint);

        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int pixel = bitmap.getPixel(i, 0);

            // When all three channels are equal, the first and last tiles are set to exact black
            // and exact white.
            if (Color.blue(currentColor) == Color.red(currentColor) &&
                Color.blue(currentColor) == Color.green(currentColor)) {
                if (i == 0) {
                    pixel = Color.BLACK;
                } else if (i == PRESET_COLORS.length - 1) {
                    pixel = Color.WHITE;
                }
            }

            TextView shadeView = rootView.findViewById(1000 + i);

            // The shade's previous colour is read back from its text; empty text before the first
            // fill counts as 0, so the first overlay starts transparent.
            String oldText = shadeView.getText().toString();

            if (oldText.length() == 0) {
                oldText = "0";
            }

            int oldColor = Integer.parseInt(oldText);

            shadeView.setBackgroundColor(pixel);
            shadeView.setTextColor(pixel);
            shadeView.setText("" + pixel);

            TextView overlayView = rootView.findViewById(2000 + i);
            // The overlay takes the old colour and fades out over 500 ms, so the shade appears to
            // crossfade from old to new.
            overlayView.setBackgroundColor(oldColor);

            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(500);

            ViewFadeListener listener = new ViewFadeListener();
            listener.view = overlayView;

            animation.setAnimationListener(listener);

            overlayView.startAnimation(animation);
        }
    }

    /**
     * Shows its view only while the animation runs and hides it again at the end.
     */
    public class ViewFadeListener implements Animation.AnimationListener {
        public View view;

        @Override
        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Возвратить текущий цвет.
     */
    public int currentColor() {
        // Alpha is fixed at 255, so the result is always opaque; each bar supplies one channel.
        return Color.argb(
                255,
                seekBarR.getProgress(),
                seekBarG.getProgress(),
                seekBarB.getProgress());
    }

    /**
     * Анимация перехода в требуемый цвет.
     */
    public void animateToColor(int targetColor) {
        // Each channel animates on its own over 500 ms from the bar's current position, setting
        // the bar each frame, which repaints the swatch through onProgressChanged.
        ValueAnimator animatorR = ValueAnimator.ofInt(seekBarR.getProgress(), Color.red(targetColor));
        animatorR.setDuration(500);
        animatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                seekBarR.setProgress(animatedValue);
            }
        });
        animatorR.start();

        ValueAnimator animatorG = ValueAnimator.ofInt(seekBarG.getProgress(), Color.green(targetColor));
        animatorG.setDuration(500);
        animatorG.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                seekBarG.setProgress(animatedValue);
            }
        });
        animatorG.start();

        ValueAnimator animatorB = ValueAnimator.ofInt(seekBarB.getProgress(), Color.blue(targetColor));
        animatorB.setDuration(500);
        animatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                seekBarB.setProgress(animatedValue);
            }
        });
        animatorB.start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and animated changes alike, so the swatch follows both.
        textView.setBackgroundColor(currentColor());
    }

    @Override
    public void onClick(View view) {
        // get color at view
        TextView tile = (TextView) view;

        String string = tile.getText().toString();
        // The text is the decimal int written when the tile was painted; shade values include the
        // alpha byte and so are negative, which parseInt accepts, and animateToColor uses only the
        // channels.
        int targetColor = Integer.parseInt(string);
        animateToColor(targetColor);

        // fill preset
        if (tile.getId() < 1000) {
            // Only preset tiles rebuild the shade row; picking a shade leaves the row unchanged.
            fillPresetPreviews(rootView, targetColor);
        }
    }

}
