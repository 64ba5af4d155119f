/*
 * A list row for one radio station that inflates radio_item_view into itself, showing the station
 * name in textView11 and its logo in imageView5. Callers fill it through setters that store the
 * value in a field, update the matching child view, then request a new layout. Clicks are taken on
 * the logo image, not the whole row: the Context-only constructor alone wires them to the
 * listener's playOrOpen, and setOnClickListener replaces that handler. The getters return the
 * stored fields as set.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

public class RadioItemView extends RelativeLayout {

    /**
     * Attaching the inflated layout to this view lets the setters find its children with
     * findViewById.
     */
    private final LayoutInflater inflate;
    private RadioItemViewListener listener;
    private final Context ctx;
    /**
     * Station id kept for callers; getRadioId returns it and no child view shows it.
     */
    private long id;
    private String radioImage;
    private String radioName;
    private boolean radioSelected;

    public RadioItemView(final Context ctx) {
        super(ctx);
        inflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.radio_item_view, this, true);
        this.ctx = ctx;

        // Every constructor applies the same background colour resource.
        setBackgroundResource(R.color.mytuner_darkmode_light);

        setupPlay();


    }

    public RadioItemView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        inflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.radio_item_view, this, true);
        this.ctx = ctx;

        setBackgroundResource(R.color.mytuner_darkmode_light);

    }

    public RadioItemView(final Context ctx, final AttributeSet attrs, final int style) {
        super(ctx, attrs, style);
        inflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.radio_item_view, this, true);
        this.ctx = ctx;

        setBackgroundResource(R.color.mytuner_darkmode_light);

    }


    private void setupPlay() {



        // The listener field is read at click time, so setListener can be called any time before
        // the first click.
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView5);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.playOrOpen(RadioItemView.this);
            }
        });


    }

    public RadioItemViewListener getListener() {
        return listener;
    }

    public long getRadioId() {
        return id;
    }

    public String getRadioImage() {
        return radioImage;
    }

    public String getRadioName() {
        return radioName;
    }

    public boolean isRadioSelected() {
        return radioSelected;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setListener(RadioItemViewListener listener) {
        this.listener = listener;
    }

    /**
     * Redirects a click listener to the logo image instead of the row itself, replacing the
     * playOrOpen handler from setupPlay.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView5.setOnClickListener(onClickListener);
    }

    public void setRadioId(long id) {
        this.id = id;
    }

    /**
     * A null or empty URL shows the bundled station placeholder.
     */
    public void setRadioImage(String radioImage) {
        this.radioImage = radioImage;

        if  (radioImage == null || radioImage.equals("")) {
            ((ImageView) findViewById(R.id.imageView5)).setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), R.drawable.mytuner_vec_placeholder_stations));
        } else {
            try {
                // Picasso loads the URL into the image in the background; if the call throws
                // synchronously, the placeholder is shown instead.
                Picasso.with(ctx).load(radioImage).into((ImageView) findViewById(R.id.imageView5));
            } catch (Exception e) {
                ((ImageView) findViewById(R.id.imageView5)).setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), R.drawable.mytuner_vec_placeholder_stations));
            }
        }

        requestLayout();
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
        ((TextView) findViewById(R.id.textView11)).setText(radioName);
        requestLayout();
    }

    /**
     * Selected rows draw the name in the white colour resource and others in the lighter one; only
     * the text colour changes.
     */
    public void setRadioSelected(boolean radioSelected) {
        this.radioSelected = radioSelected;

        if (radioSelected) {
            ((TextView) findViewById(R.id.textView11)).setTextColor(getResources().getColor(R.color.mytuner_darkmode_white));
        } else {
            ((TextView) findViewById(R.id.textView11)).setTextColor(getResources().getColor(R.color.mytuner_darkmode_lighter));
        }

        requestLayout();
    }

    /**
     * Sets the name colour directly; it holds until the next call here or to setRadioSelected.
     */
    public void setTextColor(int color) {
        ((TextView) findViewById(R.id.textView11)).setTextColor(color);
        requestLayout();
    }



}
