/*
 * A RelativeLayout that inflates an event layout and keeps references to its event name, radio
 * name, date, time and image views. Its private setters fill these views: times as 24-hour hour
 * and minute, dates as day and month, and the image through Picasso, with a placeholder drawable
 * used when there is no path or the load call throws.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class EventView extends RelativeLayout {

    private TextView textViewEventName;
    private TextView textViewRadioName;
    private TextView dateText;
    private TextView timeText;
    private ImageView imageViewRadioImage;
    /**
     * Kept for Picasso.with in setRadioImage.
     */
    private Context context;

    public EventView(Context context, AttributeSet attr, int id) {
        super(context, attr, id);
        prepareView(context);
    }

    public EventView(Context context, AttributeSet attr) {
        super(context, attr);
        prepareView(context);
    }

    public EventView(Context context) {
        super(context);
        prepareView(context);
    }

    private void prepareView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.event_reminder_layout, this, true);
        textViewEventName = (TextView) findViewById(R.id.textSubTitle);
        textViewRadioName = (TextView) findViewById(R.id.textTitle);
        dateText = (TextView) findViewById(R.id.textDate);
        timeText = (TextView) findViewById(R.id.textTime);
        imageViewRadioImage = (ImageView) findViewById(R.id.imageView19);
        this.context = context;
    }

    private void setDateAndTime(Calendar c) {
        // The same Calendar fills both fields, e.g. 9:05 on 7 March shows "09:05" and "07/03".
        timeText.setText(String.format("%1$tH:%1$tM", c));
        dateText.setText(String.format("%1$td/%1$tm", c));
    }

    private void setTimeForAll(Calendar c) {
        timeText.setText(String.format("%1$tH:%1$tM", c));
        // A fixed label takes the place of the date; only the time comes from the Calendar.
        dateText.setText("TODOS");
    }

    private void setEventName(CharSequence t) {
        this.textViewEventName.setText(t);
    }

    private void setRadioName(CharSequence t) {
        this.textViewRadioName.setText(t);
    }

    private void setRadioImage(String imgPath) {
        // A null or empty path shows the placeholder and never reaches Picasso.
        if (imgPath == null || imgPath.equals("")) {
            imageViewRadioImage.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            return;
        }
        try {
            // Exceptions thrown by this call also leave the placeholder in place.
            Picasso.with(context).load(imgPath).into(imageViewRadioImage);
        } catch (Exception e) {
            imageViewRadioImage.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
        }
    }

}
