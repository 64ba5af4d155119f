/*
 * Builds a reminder row for a program. Every constructor calls prepareView, which inflates
 * program_reminder_layout into this layout and keeps its text and image views, plus the context
 * later used for Picasso. The private setters then fill the radio image, the program and radio
 * names, and a date and time read from a Calendar.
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

public class ProgramView extends RelativeLayout
{
    private ImageView imageViewRadioImage;
    private Context context;

    private TextView textViewProgramName;
    private TextView textViewRadioName;
    private TextView dateText;
    private TextView timeText;

    public ProgramView(Context context)
    {
        super(context);
        prepareView(context);
    }

    public ProgramView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        prepareView(context);
    }

    public ProgramView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        prepareView(context);
    }

    private void prepareView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.program_reminder_layout, this, true);

        // The program name goes to the textSubTitle view and the radio name goes to textTitle.
        textViewProgramName = ((TextView) findViewById(R.id.textSubTitle));
        textViewRadioName = ((TextView) findViewById(R.id.textTitle));
        dateText = ((TextView) findViewById(R.id.textDate));
        timeText = ((TextView) findViewById(R.id.textTime));
        imageViewRadioImage = ((ImageView) findViewById(R.id.imageView19));

        this.context = context;
    }

    private void setDateAndTime(Calendar calendar)
    {
        // Both values are zero-padded, with the day before the month. For example, 7 March at
        // 18:30 shows 18:30 and 07/03.
        timeText.setText(String.format("%1$tH:%1$tM", calendar));
        dateText.setText(String.format("%1$td/%1$tm", calendar));
    }

    private void setProgramName(CharSequence name)
    {
        textViewProgramName.setText(name);
    }

    /**
     * Falls back to the station placeholder when the URL is null or empty, or when Picasso throws
     * while starting the load. A load that starts returns before the fallback.
     */
    private void setRadioImage(String url)
    {
        if(url != null && !url.equals(""))
        {
            try
            {
                Picasso.with(context).load(url).into(imageViewRadioImage);
                return;
            }
            catch (Exception ignored) {}
        }
        imageViewRadioImage.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
    }

    private void setRadioName(CharSequence name)
    {
        textViewRadioName.setText(name);
    }

    /**
     * Shows the time in the same format as setDateAndTime, but puts a fixed literal in place of
     * the date.
     */
    private void setTimeForAll(Calendar calendar)
    {
        timeText.setText(String.format("%1$tH:%1$tM", calendar));
        dateText.setText("TODOS");
    }
}
