/*
 * Builds its content in code: a preview strip and three 0–255 seek bars, each seeded from one
 * channel of the initial colour. Every bar reports to the dialog itself, which repaints the
 * preview from the current bar positions. The bars are the only colour state, and OK reads the
 * result from them at click time.
 */
package cn.norberio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

/**
 * Picks a colour with one slider each for red, green and blue over a preview, starting at the
 * given colour; OK hands the chosen colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * Index 0 is red, 1 green and 2 blue; getColor relies on that order.
     */
    private final SeekBar[] bars = new SeekBar[3];
    private final View preview;

    public ColorPickerDialog(Context context, int initialColor, String title,
                             final OnColorChangedListener listener) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        // 120 is raw pixels, not dp, so the strip's physical height varies with screen density.
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        int[] parts = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(parts[i]);
            // The listener is attached after setProgress, so no callback fires while later bars
            // are still null.
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i]);
        }
        // Paints the starting colour once all three bars exist.
        preview.setBackgroundColor(getColor());
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: bars at 255, 128 and 0 hand the listener 0xFFFF8000.
                listener.colorChanged(getColor());
            }
        });
        // A null listener keeps the default behaviour: the button just dismisses.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private int getColor() {
        // Color.rgb makes the result fully opaque, so any alpha in the initial colour is dropped.
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    /**
     * Fires for both drags and programmatic changes, since fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
