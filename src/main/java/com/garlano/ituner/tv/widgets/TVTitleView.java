/*
 * Title view for leanback browse screens: getTitleViewAdapter hands leanback an adapter that
 * forwards badge, search orb and animation calls to this view, while title text and visibility
 * flags are ignored. The constructor inflates tv_title_view into this layout, routes the three
 * player buttons' clicks to onClick, which forwards to a PlayerActionListener if one is set, and
 * gives them a focus listener that scales them. Callers push player state in through the setters
 * for text, artwork, icons and container visibility. focusSearch honours each child's
 * nextFocusLeft and nextFocusRight ids before falling back to the default search.
 */
package com.garlano.ituner.tv.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.SearchOrbView;
import android.support.v17.leanback.widget.TitleViewAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.itunerlib.R;

/**
 * Leanback title view with a badge, a search orb and a small player
 * with artwork, play/stop and favorite buttons.
 */
public class TVTitleView extends RelativeLayout implements TitleViewAdapter.Provider, View.OnClickListener {


  /**
   * Adapter handed to leanback through getTitleViewAdapter; most calls delegate to the outer
   * view's methods of the same name.
   */
  private final TitleViewAdapter mTitleViewAdapter = new TitleViewAdapter() {

    @Override
    public Drawable getBadgeDrawable() {
      return TVTitleView.this.getBadgeDrawable();
    }

    @Override
    public SearchOrbView.Colors getSearchAffordanceColors() {
      return TVTitleView.this.getSearchAffordanceColors();
    }

    @Override
    public View getSearchAffordanceView() {
      return TVTitleView.this.getSearchAffordanceView();
    }

    @Override
    public CharSequence getTitle() {
      // The title is always empty, and setTitle below discards its argument, so this view never
      // shows leanback's title text.
      return "";
    }

    @Override
    public void setAnimationEnabled(boolean enable) {
      enableAnimation(enable);
    }

    @Override
    public void setBadgeDrawable(Drawable drawable) {
      TVTitleView.this.setBadgeDrawable(drawable);
    }

    @Override
    public void setOnSearchClickedListener(OnClickListener listener) {
      TVTitleView.this.setOnSearchClickedListener(listener);
    }

    @Override
    public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
      TVTitleView.this.setSearchAffordanceColors(colors);
    }

    @Override
    public void setTitle(CharSequence titleText) {
    }

    // Visibility flags are ignored, so the badge, orb and player stay as the outer view's setters
    // leave them.
    @Override
    public void updateComponentsVisibility(int flags) {
    }

  };

  private final ImageView mBadgeView;
  private final SearchOrbView mSearchOrbView;
  private final ImageButton mIbArtwork;
  private final ImageButton mIbPlay;
  private final ImageButton mIbFavs;
  private final TextView mTvTitle;
  private final TextView mTvSubtitle;

  private final View mPlayerContainer;

  private PlayerActionListener mPlayerActionListener;

  public TVTitleView(Context context) {
    this(context, null);
  }

  public TVTitleView(Context context, AttributeSet attrs) {
    // The two-argument constructor, used when inflating from XML, applies leanback's browse title
    // style attribute.
    this(context, attrs, R.attr.browseTitleViewStyle);
  }

  public TVTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Passing this as the root attaches the layout's children to this RelativeLayout, so root is
    // this view and the lookups below search its children.
    View root = LayoutInflater.from(context).inflate(R.layout.tv_title_view, this);

    mBadgeView = (ImageView) root.findViewById(R.id.title_badge);
    mSearchOrbView = (SearchOrbView) root.findViewById(R.id.title_orb);
    mIbArtwork = (ImageButton) root.findViewById(R.id.ib_artwork);
    mIbPlay = (ImageButton) root.findViewById(R.id.ib_icon_play);
    mIbFavs = (ImageButton) root.findViewById(R.id.ib_icon_fav);
    mTvTitle = (TextView) root.findViewById(R.id.tv_title);
    mTvSubtitle = (TextView) root.findViewById(R.id.tv_subtitle);
    mPlayerContainer = root.findViewById(R.id.player_container);

    mIbArtwork.setOnClickListener(this);
    mIbPlay.setOnClickListener(this);
    mIbFavs.setOnClickListener(this);

    mIbArtwork.setOnFocusChangeListener(mOnFocusChangeListener);
    mIbPlay.setOnFocusChangeListener(mOnFocusChangeListener);
    mIbFavs.setOnFocusChangeListener(mOnFocusChangeListener);

    // Clipping is turned off so buttons scaled to 1.2 on focus can draw past their own bounds and
    // this view's padding.
    setClipToPadding(false);
    setClipChildren(false);
  }

  public void enableAnimation(boolean enable) {
    // The orb color animation runs only when it is enabled and the orb currently has focus.
    mSearchOrbView.enableOrbColorAnimation(enable && mSearchOrbView.hasFocus());
  }

  @Override
  public View focusSearch(View focused, int direction) {
    // Example: with focus on the play button and FOCUS_LEFT, the view whose id is the button's
    // nextFocusLeftId is returned if it is in this layout; otherwise, and for up or down, the
    // default search runs.
    if (direction == FOCUS_LEFT) {
      View cmd = findViewById(focused.getNextFocusLeftId());
      if (cmd != null) return cmd;
    } else if (direction == FOCUS_RIGHT) {
      View cmd = findViewById(focused.getNextFocusRightId());
      if (cmd != null) return cmd;
    }
    return super.focusSearch(focused, direction);
  }

  public Drawable getBadgeDrawable() {
    return mBadgeView.getDrawable();
  }

  public SearchOrbView.Colors getSearchAffordanceColors() {
    return mSearchOrbView.getOrbColors();
  }

  public View getSearchAffordanceView() {
    return mSearchOrbView;
  }

  @Override
  public TitleViewAdapter getTitleViewAdapter() {
    return mTitleViewAdapter;
  }

  @Override
  public void onClick(View v) {
    // One listener serves all three buttons by branching on the view id; with no listener set, a
    // click does nothing.
    int id = v.getId();
    if (id == R.id.ib_artwork) {
      if (mPlayerActionListener != null)
        mPlayerActionListener.onArtworkClicked();
    } else if (id == R.id.ib_icon_play) {
      if (mPlayerActionListener != null)
        mPlayerActionListener.onPlayStopClicked();
    } else if (id == R.id.ib_icon_fav) {
      if (mPlayerActionListener != null)
        mPlayerActionListener.onFavsClicked();
    }
  }

  public void setBadgeDrawable(Drawable drawable) {
    mBadgeView.setImageDrawable(drawable);
  }

  public void setIsFavorite(boolean isFavorite) {
    if (mIbFavs != null)
      mIbFavs.setImageResource(isFavorite ? R.drawable.mytuner_vec_star_filled : R.drawable.mytuner_vec_star);
  }

  public void setIsPlaying(boolean isPlaying) {
    if (mIbPlay != null)
      mIbPlay.setImageResource(isPlaying ? R.drawable.mytuner_vec_pause : R.drawable.mytuner_vec_play);
  }

  public void setOnSearchClickedListener(OnClickListener listener) {
    mSearchOrbView.setOnOrbClickedListener(listener);
  }

  public void setPlayerActionListener(PlayerActionListener playerActionListener) {
    mPlayerActionListener = playerActionListener;
  }

  public void setPlayerImageBitmap(@Nullable Bitmap bitmap) {
    if (mIbArtwork != null)
      mIbArtwork.setImageBitmap(bitmap);
  }

  public void setPlayerImageDrawable(@Nullable Drawable drawable) {
    if (mIbArtwork != null) {
      // The bitmap of a current BitmapDrawable is recycled before the new artwork is set,
      // including one set through setPlayerImageBitmap, so callers must not reuse a bitmap after
      // replacing it here.
      Drawable curImage = mIbArtwork.getDrawable();
      if (curImage instanceof BitmapDrawable)
        ((BitmapDrawable) curImage).getBitmap().recycle();

      mIbArtwork.setImageDrawable(drawable);
    }
  }

  public void setPlayerSubtitle(@Nullable String subtitle) {
    if (mTvSubtitle != null) mTvSubtitle.setText(subtitle == null ? "" : subtitle);
  }

  public void setPlayerTitle(@Nullable String title) {
    if (mTvTitle != null) mTvTitle.setText(title == null ? "" : title);
  }

  public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
    mSearchOrbView.setOrbColors(colors);
  }

  public void setShowPlayer(boolean showPlayer) {
    // INVISIBLE rather than GONE keeps the container's space in the layout while it is hidden.
    if (mPlayerContainer != null)
      mPlayerContainer.setVisibility(showPlayer ? VISIBLE : INVISIBLE);
  }

  /**
   * Although declared after the constructor, this instance field is initialized before the
   * constructor body runs, so the listener is already set when attached to the buttons.
   */
  private final OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      int id = v.getId();
      // A focused player button grows to 1.2 times over 100 ms and returns to full size when focus
      // leaves; views with other ids are not animated.
      if (id == R.id.ib_artwork || id == R.id.ib_icon_play || id == R.id.ib_icon_fav) {
        if (hasFocus)
          v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
        else
          v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
      }
    }
  };

  /**
   * Callback for the three player buttons, set through setPlayerActionListener; each method
   * answers one button's click.
   */
  public interface PlayerActionListener {
    void onArtworkClicked();

    void onFavsClicked();

    void onPlayStopClicked();
  }
}
