/*
 * Car-mode player panel showing a station's name, frequency line, song and image, with a
 * play/pause control and a favorite star. It keeps four flags (playing, paused, favorite,
 * animating) next to the views. Setters update both the flag and the matching image, while the two
 * tap handlers flip paused or favorite, swap the image and notify the CarModePlayerListener. Taps
 * do nothing while playing is false, which is the state after construction and after reset, so
 * setPlaying(true) is what enables the controls. startAnimation and stopAnimation reuse the
 * play/pause image as a spinning indicator.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.listeners.CarModePlayerListener;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

/**
 * Player view shown in car mode.
 */

public class CarModePlayerView extends LinearLayout {

    /**
     * Needed by Picasso in setRadioImage.
     */
    private final Context ctx;
    private final LayoutInflater inflate;
    private CarModePlayerListener carModePlayerListener;
    private String radioName;
    private String radioSong;
    private String radioFrequency;
    private String radioImage;
    private boolean paused;
    private boolean favorite;
    private boolean playing;
    private boolean animating;

    public CarModePlayerView(Context context) {
        super(context);
        ctx = context;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.car_mode_player_view, this, true);
        setListeners();
        playing = false;
    }

    public CarModePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.car_mode_player_view, this, true);
        setListeners();
        playing = false;
    }

    public CarModePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.car_mode_player_view, this, true);
        setListeners();
        playing = false;
    }

    /**
     * Attaches both tap handlers; called from each constructor after inflation so the child views
     * exist.
     */
    private void setListeners() {
        findViewById(R.id.imageView2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gated on the playing flag, not on the view's enabled state. The listener is
                // called without a null check, so it must be set before playing is turned on.
                if (playing) {
                    // Flips paused and shows the opposite control: resuming shows the pause icon,
                    // pausing shows the play icon.
                    if (paused) {
                        carModePlayerListener.playSelected();
                        ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_pause));
                        paused = false;
                    } else {
                        carModePlayerListener.pauseSelected();
                        ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_play));
                        paused = true;
                    }

                    invalidate();
                    requestLayout();
                }
            }
        });

        findViewById(R.id.imageView3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    // Toggles the favorite and tells the listener; the star image is swapped here
                    // directly rather than through setFavorite.
                    if (favorite) {
                        carModePlayerListener.deselectFavorite();
                        ((ImageView) findViewById(R.id.imageView3)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_star));
                        favorite = false;
                    } else {
                        carModePlayerListener.selectFavorite();
                        ((ImageView) findViewById(R.id.imageView3)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_star_filled));
                        favorite = true;
                    }

                    invalidate();
                    requestLayout();

                }
            }
        });
    }

    public CarModePlayerListener getCarModePlayerListener() {
        return carModePlayerListener;
    }

    public String getRadioFrequency() {
        return radioFrequency;
    }

    public String getRadioImage() {
        return radioImage;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioSong() {
        return radioSong;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns the panel to its idle look: default image, placeholder title and frequency text,
     * empty song, play icon and empty star. setPlaying(false) comes last, and after it taps are
     * ignored. A running animation is left as it is, so stopAnimation must be called separately.
     */
    public void reset() {
        resetImage();
        setRadioName("myTuner");
        setRadioSong("");
        setRadioFrequency("Car mode");
        setPaused(true);
        setFavorite(false);
        setPlaying(false);
    }

    public void resetImage() {
        ((ImageView) findViewById(R.id.imageView4)).setImageDrawable(getResources().getDrawable(R.drawable.loginscreen_radio));
    }

    public void setCarModePlayerListener(CarModePlayerListener carModePlayerListener) {
        this.carModePlayerListener = carModePlayerListener;
    }

    /**
     * Unlike a tap, this does not notify the listener; use it to show state that already changed
     * elsewhere.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;

        if (favorite) {
            ((ImageView) findViewById(R.id.imageView3)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_star_filled));
        } else {
            ((ImageView) findViewById(R.id.imageView3)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_star));
        }

        invalidate();
        requestLayout();

    }

    /**
     * Sets the flag and the matching icon only; the listener and the playing flag are untouched.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

        if (paused) {
            ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.mr_media_play_dark));
        } else {
            ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.mr_media_pause_dark));
        }

        invalidate();
        requestLayout();

    }

    /**
     * Only the flag changes; no image is updated. Taps are accepted only while this is true.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setRadioFrequency(String radioFrequency) {
        this.radioFrequency = radioFrequency;
        ((TextView) findViewById(R.id.textView4)).setText(radioFrequency);
        invalidate();
        requestLayout();
    }

    /**
     * Null or empty falls back to the stations drawable, so an empty string never reaches Picasso.
     * Otherwise Picasso loads the image asynchronously. The catch covers only exceptions thrown
     * while the request starts, not failures during the later download.
     */
    public void setRadioImage(String radioImage) {
        this.radioImage = radioImage;

        if (radioImage != null && !radioImage.equals("")) {
            try {
                Picasso.with(ctx).load(radioImage).into((ImageView)findViewById(R.id.imageView4));
            } catch (Exception e) {
                // Set drawable if image can't load
                ((ImageView) findViewById(R.id.imageView4)).setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), R.drawable.mytuner_vec_nav_stations));;
            }
        } else {
            // Set drawable if image not defined
            ((ImageView) findViewById(R.id.imageView4)).setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), R.drawable.mytuner_vec_nav_stations));;
        }
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
        ((TextView) findViewById(R.id.textView3)).setText(radioName);
        invalidate();
        requestLayout();
    }

    /**
     * radioSong must not be null, since equals is called on it. A non-empty song also shows the
     * localized now-playing caption in a separate view; an empty one clears that caption.
     */
    public void setRadioSong(String radioSong) {
        this.radioSong = radioSong;

        if (radioSong.equals("")) {
            ((TextView) findViewById(R.id.textView5)).setText("");
        } else {
            ((TextView) findViewById(R.id.textView5)).setText(getResources().getString(R.string.TRANS_CARMODE_NOWPLAYING));
        }

        ((TextView) findViewById(R.id.textView6)).setText(radioSong);
        invalidate();
        requestLayout();
    }

    /**
     * Swaps the play/pause image for the animation drawable and spins it with the infinite
     * rotation. The tap handler stays attached, so a tap while playing still toggles paused and
     * replaces the spinning image.
     */
    public void startAnimation() {
        ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.mytuner_vec_player_animation));
        ((ImageView) findViewById(R.id.imageView2)).startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R. anim.infinite_rotation));
        animating = true;
    }

    /**
     * Clears the rotation and shows the pause icon whatever the paused flag holds.
     */
    public void stopAnimation() {
        ((ImageView) findViewById(R.id.imageView2)).clearAnimation();
        ((ImageView) findViewById(R.id.imageView2)).setImageDrawable(getResources().getDrawable(R.drawable.mr_media_pause_dark));
        animating = false;
    }
}
