/*
 * Builds the header for a podcast episode list. Each constructor inflates
 * podcast_episode_header_layout into this RelativeLayout and keeps references to its image and
 * description views. The setImage overloads fill the image from either a drawable or a URL, and
 * setText fills the description.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

public class PodcastListHeaderView extends RelativeLayout {
    private final ImageView image;
    private final TextView description;
    private final LayoutInflater inflater;

    public PodcastListHeaderView(Context context) {
        super(context);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this layout. That is
        // why findViewById on this finds them on the next lines.
        inflater.inflate(R.layout.podcast_episode_header_layout, this);
        image = (ImageView) this.findViewById(R.id.image);
        description = (TextView) this.findViewById(R.id.description);
    }

    public PodcastListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.podcast_episode_header_layout, this);
        image = (ImageView) this.findViewById(R.id.image);
        description = (TextView) this.findViewById(R.id.description);
    }

    public PodcastListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.podcast_episode_header_layout, this);
        image = (ImageView) this.findViewById(R.id.image);
        description = (TextView) this.findViewById(R.id.description);
    }

    public void setImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    /**
     * A null or empty URL, or an exception thrown while starting the Picasso load, falls through
     * to the podcast navigation drawable. A load that starts returns early, and the picture
     * arrives later without blocking.
     */
    public void setImage(String imageURL) {
        if (imageURL != null && !imageURL.equals("")) {
            try {
                Picasso.with(MyApplication.getInstance().getApplicationContext()).load(imageURL).into(image);
                return;
            } catch (Exception ignored) {
            }
        }
        // Loads the fallback drawable through the application context, not the view's own context.
        image.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), R.drawable.mytuner_vec_nav_podcasts));
    }

    public void setText(CharSequence text) {
        description.setText(text);
    }
}
