/*
 * Shows a headline between two arrow images that step through something owned by an
 * ArrowCarModeListener. Each arrow reacts only while its enabled flag is true. A tap asks the
 * listener to move, then asks whether each direction is still open, and stores both answers.
 * Storing an answer also whitens or greys the matching arrow. Both flags start false, so a caller
 * must set the listener and then enable at least one arrow before taps do anything.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.listeners.ArrowCarModeListener;
import com.garlano.itunerlib.R;

public class ArrowCarModeView extends LinearLayout {

    /**
     * Used only for the single inflation done in each constructor.
     */
    private final LayoutInflater inflate;
    private String headlineString;
    /**
     * Mirror the enabled state of the two arrow images; the click handlers test these flags, not
     * the views' own enabled state.
     */
    private boolean leftEnabled;
    private boolean rightEnabled;
    private ArrowCarModeListener arrowCarModeListener;

    public ArrowCarModeView(Context context) {
        super(context);
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.arrow_car_mode_view, this, true);
        setListeners();
    }

    public ArrowCarModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.arrow_car_mode_view, this, true);
        setListeners();
    }

    public ArrowCarModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.arrow_car_mode_view, this, true);
        setListeners();
    }

    /**
     * Wires the arrow taps; called once from each constructor after inflation, because
     * findViewById needs the inflated children.
     */
    private void setListeners() {
        ((ImageView)findViewById(R.id.imageButton4)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so setArrowCarModeListener must run
                // before an enabled arrow can be tapped.
                if (leftEnabled) {
                    // The result of goLeft decides whether left stays enabled. checkRight is asked
                    // after the move, so the right arrow reflects the position the move reached.
                    setLeftEnabled(arrowCarModeListener.goLeft());
                    setRightEnabled(arrowCarModeListener.checkRight());
                }
            }
        });
        ((ImageView)findViewById(R.id.imageButton5)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightEnabled) {
                    setRightEnabled(arrowCarModeListener.goRight());
                    setLeftEnabled(arrowCarModeListener.checkLeft());
                }
            }
        });
    }

    public String getHeadlineString() {
        return headlineString;
    }

    public boolean isLeftEnabled() {
        return leftEnabled;
    }

    public boolean isRightEnabled() {
        return rightEnabled;
    }

    public void setArrowCarModeListener(ArrowCarModeListener arrowCarModeListener) {
        this.arrowCarModeListener = arrowCarModeListener;
    }

    /**
     * Stores the text and shows it in the headline TextView; requestLayout lets the row resize for
     * a longer or shorter string.
     */
    public void setHeadlineString(String headlineString) {
        this.headlineString = headlineString;
        ((TextView)findViewById(R.id.textView10)).setText(headlineString);
        invalidate();
        requestLayout();
    }

    /**
     * Enabling tints the arrow white and disabling tints it the lighter color. The tint goes onto
     * the image's current drawable, so a newly set drawable would need the tint applied again.
     */
    public void setLeftEnabled(boolean leftEnabled) {
        this.leftEnabled = leftEnabled;
        if (leftEnabled) {
            findViewById(R.id.imageButton4).setEnabled(true);
            DrawableCompat.setTint(((ImageView) findViewById(R.id.imageButton4)).getDrawable(), ContextCompat.getColor(MyApplication.getInstance().getApplicationContext(), R.color.mytuner_darkmode_white));
        } else {
            findViewById(R.id.imageButton4).setEnabled(false);
            DrawableCompat.setTint(((ImageView) findViewById(R.id.imageButton4)).getDrawable(), ContextCompat.getColor(MyApplication.getInstance().getApplicationContext(), R.color.mytuner_darkmode_lighter));
        }
        invalidate();
        requestLayout();
    }

    /**
     * Same steps as setLeftEnabled, applied to the right arrow image.
     */
    public void setRightEnabled(boolean rightEnabled) {
        this.rightEnabled = rightEnabled;
        if (rightEnabled) {
            findViewById(R.id.imageButton5).setEnabled(true);
            DrawableCompat.setTint(((ImageView) findViewById(R.id.imageButton5)).getDrawable(), ContextCompat.getColor(MyApplication.getInstance().getApplicationContext(), R.color.mytuner_darkmode_white));
        } else {
            findViewById(R.id.imageButton5).setEnabled(false);
            DrawableCompat.setTint(((ImageView) findViewById(R.id.imageButton5)).getDrawable(), ContextCompat.getColor(MyApplication.getInstance().getApplicationContext(), R.color.mytuner_darkmode_lighter));
        }
        invalidate();
        requestLayout();
    }
}
