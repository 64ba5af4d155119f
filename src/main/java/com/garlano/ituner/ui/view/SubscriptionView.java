/*
 * A RelativeLayout that inflates subscribed_calendar_layout into itself and keeps a reference to
 * its textTitle view, whose text setSubscriptionName sets. Every constructor runs the same
 * preparation, so the title view is found whether the view is created in code or from XML.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.itunerlib.R;

public class SubscriptionView extends RelativeLayout{
    private TextView textViewSubscriptionName;
    private Context context;

    public SubscriptionView(Context context) {
        super(context);
        prepareView(context);
    }

    public SubscriptionView(Context context, AttributeSet attrs){
        super(context, attrs);
        prepareView(context);
    }

    public SubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareView(context);
    }

    private void prepareView(Context context){
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subscribed_calendar_layout, this, true);
        textViewSubscriptionName = (TextView) findViewById(R.id.textTitle);
        this.context = context;
    }

    /**
     * The title view is assigned in prepareView, so this only works after construction.
     */
    private void setSubscriptionName(CharSequence name){
        textViewSubscriptionName.setText(name);
    }


}
