/*
 * Three tappable headings that switch which radio list is shown; the selected heading is drawn
 * with inverted colors and the other two with the normal ones. A tap sends the listener a list
 * code (0 for textViewRec, 1 for textViewFav, 2 for textViewPop) and recolors all three headings.
 * setChoosedHeadline applies the same coloring from code, with the same numbering. Taps do not
 * update choosedHeadline, so it holds only the last value passed to that setter.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.application.listeners.CarModeHeadlinesChooserListener;
import com.garlano.itunerlib.R;

public class CarModeHeadlinesChooserView extends LinearLayout {

    /**
     * Used only for the inflation in each constructor.
     */
    private final LayoutInflater inflate;
    private CarModeHeadlinesChooserListener carModeHeadlinesChooserListener;
    /**
     * Last value given to setChoosedHeadline; defaults to 0, the code for the textViewRec heading.
     */
    private int choosedHeadline;

    public CarModeHeadlinesChooserView(Context context) {
        super(context);
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.car_mode_headlines_chooser, this, true);
        setListeners();
    }

    public CarModeHeadlinesChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.car_mode_headlines_chooser, this, true);
        setListeners();
    }

    public CarModeHeadlinesChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.car_mode_headlines_chooser, this, true);
        setListeners();
    }

    /**
     * Look of the selected heading: light background with dark text.
     */
    private void invertColors(TextView text) {
        text.setBackgroundColor(getResources().getColor(R.color.mytuner_darkmode_white));
        text.setTextColor(getResources().getColor(R.color.mytuner_darkmode_darker));
    }

    /**
     * Normal heading look, the reverse of invertColors.
     */
    private void originalColors(TextView text) {
        text.setTextColor(getResources().getColor(R.color.mytuner_darkmode_white));
        text.setBackgroundColor(getResources().getColor(R.color.mytuner_darkmode_darker));
    }

    /**
     * Called from each constructor after inflation. Every handler calls the listener first without
     * a null check, so setCarModeHeadlinesChooserListener must come before any tap.
     */
    private void setListeners() {
        ((TextView)findViewById(R.id.textViewFav)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carModeHeadlinesChooserListener.exchangeRadioList(1);
                // All three headings are recolored on each tap, so the one selected before returns
                // to normal without being tracked.
                invertColors((TextView)findViewById(R.id.textViewFav));
                originalColors((TextView)findViewById(R.id.textViewRec));
                originalColors((TextView)findViewById(R.id.textViewPop));
                invalidate();
                requestLayout();
            }
        });
        ((TextView)findViewById(R.id.textViewRec)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 belongs to this heading, the same value setChoosedHeadline maps to
                // textViewRec.
                carModeHeadlinesChooserListener.exchangeRadioList(0);
                invertColors((TextView)findViewById(R.id.textViewRec));
                originalColors((TextView)findViewById(R.id.textViewPop));
                originalColors((TextView)findViewById(R.id.textViewFav));
                invalidate();
                requestLayout();
            }
        });
        ((TextView)findViewById(R.id.textViewPop)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 belongs to this heading, matching case 2 in setChoosedHeadline.
                carModeHeadlinesChooserListener.exchangeRadioList(2);
                invertColors((TextView)findViewById(R.id.textViewPop));
                originalColors((TextView)findViewById(R.id.textViewRec));
                originalColors((TextView)findViewById(R.id.textViewFav));
                invalidate();
                requestLayout();
            }
        });
    }

    public CarModeHeadlinesChooserListener getCarModeHeadlinesChooserListener() {
        return carModeHeadlinesChooserListener;
    }

    public int getChoosedHeadline() {
        return choosedHeadline;
    }

    public void setCarModeHeadlinesChooserListener(CarModeHeadlinesChooserListener carModeHeadlinesChooserListener) {
        this.carModeHeadlinesChooserListener = carModeHeadlinesChooserListener;
    }

    /**
     * Only 0, 1 and 2 change colors; any other value is stored but leaves the headings as they
     * were. Unlike a tap, this does not call the listener.
     */
    public void setChoosedHeadline(int choosedHeadline) {
        this.choosedHeadline = choosedHeadline;
        switch (choosedHeadline) {
            case 0:
                invertColors((TextView)findViewById(R.id.textViewRec));
                originalColors((TextView)findViewById(R.id.textViewFav));
                originalColors((TextView)findViewById(R.id.textViewPop));
                break;

            case 1:
                invertColors((TextView)findViewById(R.id.textViewFav));
                originalColors((TextView)findViewById(R.id.textViewRec));
                originalColors((TextView)findViewById(R.id.textViewPop));
                break;

            case 2:
                invertColors((TextView)findViewById(R.id.textViewPop));
                originalColors((TextView)findViewById(R.id.textViewRec));
                originalColors((TextView)findViewById(R.id.textViewFav));

            default:
                break;
        }
      
        invalidate();
        requestLayout();
    }
}
