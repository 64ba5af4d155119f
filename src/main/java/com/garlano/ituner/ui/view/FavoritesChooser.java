/*
 * A LinearLayout that offers three options, indexed 0, 1 and 2, as three text views from an
 * inflated layout. A tap or setChoosed stores the index in choosed, repaints the three views
 * through colorize and reports the index to the listener. The chosen view gets the main color as
 * background with white text, and the other two get the reverse. Index 0 maps to textView28, 1 to
 * textView27 and 2 to textView29. Tap handlers call the listener without a null check, so
 * setListener must be called before the user can tap.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.application.listeners.FavoritesChooserListener;
import com.garlano.itunerlib.R;

public class FavoritesChooser extends LinearLayout {
    private final LayoutInflater inflater;
    private FavoritesChooserListener listener;
    /**
     * Current option index, 0 after construction. The constructors do not call colorize, so no
     * view is highlighted until setChoosed or a tap.
     */
    private int choosed;

    public FavoritesChooser(Context context) {
        super(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.favorites_chooser_layout, this, true);
        this.setListeners();
        this.requestLayout();
        choosed = 0;
    }

    public FavoritesChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.favorites_chooser_layout, this, true);
        this.setListeners();
        this.requestLayout();
        choosed = 0;
    }

    public FavoritesChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.favorites_chooser_layout, this, true);
        this.setListeners();
        this.requestLayout();
        choosed = 0;
    }

    private void setListeners() {
        findViewById(R.id.textView28).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each handler sets the index, repaints, then notifies, in the same order as
                // setChoosed.
                choosed = 0;
                colorize(0);
                listener.choose(0);
            }

        });

        findViewById(R.id.textView27).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                choosed = 1;
                colorize(1);
                listener.choose(1);
            }

        });

        findViewById(R.id.textView29).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                choosed = 2;
                colorize(2);
                listener.choose(2);
            }

        });

    }

    public FavoritesChooserListener getListener() {
        return listener;
    }

    void invertColor(TextView v) {
        v.setBackgroundColor(getResources().getColor(R.color.mytuner_main_color));
        v.setTextColor(getResources().getColor(R.color.white));
    }

    void normalColor(TextView v) {
        v.setBackgroundColor(getResources().getColor(R.color.white));
        v.setTextColor(getResources().getColor(R.color.mytuner_main_color));
    }

    public void setChoosed(int option) {
        choosed = option;
        colorize(option);
        // Unlike the tap handlers, this works with no listener set; setListener later reports the
        // stored choice.
        if (listener != null) listener.choose(option);
    }

    private void colorize(int option) {
        TextView v;
        // An option outside 0 to 2 matches no case and leaves all colors unchanged, though choosed
        // still takes that value.
        switch (option) {
            case 0:
                v = (TextView) findViewById(R.id.textView28);
                invertColor(v);
                v = (TextView) findViewById(R.id.textView29);
                normalColor(v);
                v = (TextView) findViewById(R.id.textView27);
                normalColor(v);
                break;
            case 1:
                v = (TextView) findViewById(R.id.textView28);
                normalColor(v);
                v = (TextView) findViewById(R.id.textView29);
                normalColor(v);
                v = (TextView) findViewById(R.id.textView27);
                invertColor(v);
                break;
            case 2:
                v = (TextView) findViewById(R.id.textView28);
                normalColor(v);
                v = (TextView) findViewById(R.id.textView29);
                invertColor(v);
                v = (TextView) findViewById(R.id.textView27);
                normalColor(v);
                break;
        }

    }

    public void setListener(FavoritesChooserListener listener) {
        this.listener = listener;
        // The new listener is told the current choice at once, e.g. setChoosed(2) before any
        // listener means this call reports 2. The argument must be non-null.
        this.listener.choose(choosed);
    }
}
