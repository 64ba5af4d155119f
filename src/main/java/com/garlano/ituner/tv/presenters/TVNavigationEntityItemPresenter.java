/*
 * Binds NavigationEntityItem objects to leanback ImageCardView cards. onCreateViewHolder builds a
 * focusable white card, and onBindViewHolder sets its text, image size and colors before asking
 * the inner ViewHolder to load artwork. Podcast episodes, genres, cities and states get a wide
 * card with zero image height and no artwork request, while countries get a shorter image. Artwork
 * is either an app resource found by name or a URL loaded by Picasso into a per-holder Target,
 * whose callbacks set the card's main image. The presenter and each holder keep the Context only
 * through a weak reference, and binding returns early once it is gone.
 */
package com.garlano.ituner.tv.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Genre;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.State;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class TVNavigationEntityItemPresenter extends Presenter {

  /**
   * Size for items whose image is hidden: width 400 and height 0, so the image view takes no
   * height and only the info area shows.
   */
  static private final int CARD_NO_IMAGE_WIDTH = 400;
  static private final int CARD_NO_IMAGE_HEIGHT = 0;
  static private final int CARD_WIDTH = 250;
  static private final int CARD_HEIGHT = 250;
  static private final int COUNTRY_CARD_WIDTH = 250;
  /**
   * Countries keep the 250 width but get a 170 image height instead of 250.
   */
  static private final int COUNTRY_CARD_HEIGHT = 170;


  /**
   * The weak reference lets the Context be collected while the presenter lives, so each use reads
   * it again with get().
   */
  private final WeakReference<Context> mContext;

  public TVNavigationEntityItemPresenter(Context context) {
    mContext = new WeakReference<>(context);
  }

  /**
   * True for the item types drawn as text-only cards, which get the no-image size and no artwork
   * request.
   */
  public static boolean shouldHideImage(NavigationEntityItem item) {
    return item instanceof PodcastEpisode
        || item instanceof Genre
        || item instanceof City
        || item instanceof State;
  }

  @Override
  public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
    // A wrong item type, or a holder not made by this presenter, throws instead of being skipped.
    if (!(item instanceof NavigationEntityItem && viewHolder instanceof ViewHolder)) {
      throw new RuntimeException("item must be a DisplayObject instance!");
    }
    if (mContext.get() == null) return;

    NavigationEntityItem navigationEntityItem = (NavigationEntityItem) item;
    ViewHolder vh = (ViewHolder) viewHolder;

    boolean shouldHideImage = shouldHideImage(navigationEntityItem);

    int cardWidth = shouldHideImage ? CARD_NO_IMAGE_WIDTH : CARD_WIDTH;
    // Example: a Country gets a 250x170 image, a Genre 400x0, and any other item with an image
    // 250x250.
    int cardHeight = shouldHideImage ? CARD_NO_IMAGE_HEIGHT
        : item instanceof Country ? COUNTRY_CARD_HEIGHT : CARD_HEIGHT;

    vh.mImageCardView.setTitleText(navigationEntityItem.getTitle(mContext.get()));
    vh.mImageCardView.setContentText(navigationEntityItem.getSubTitle(mContext.get()));

    ImageCardView imageCardView = vh.mImageCardView;
    // The card's existing layout params object is changed and set back, which makes the image view
    // lay out again at the new size.
    ViewGroup.LayoutParams layoutParams = imageCardView.getMainImageView().getLayoutParams();
    layoutParams.width = cardWidth;
    layoutParams.height = cardHeight;
    imageCardView.getMainImageView().setLayoutParams(layoutParams);

    // Binding switches the scale type to CENTER_CROP, replacing the FIT_CENTER set when the card
    // was created.
    vh.mImageCardView.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
    int bgColor = ContextCompat.getColor(mContext.get(), R.color.mytuner_main_color);
    vh.mImageCardView.setInfoAreaBackgroundColor(bgColor);
    vh.mImageCardView.setBackgroundColor(Color.WHITE);

    if (!shouldHideImage) {
      String artUri = navigationEntityItem.getImageURL(true, 300);
      vh.setImage(mContext.get(), artUri);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent) {
    // The card is built with the presenter's Context, not the parent's, and made focusable so
    // D-pad selection can land on it.
    ImageCardView imageCardView = new ImageCardView(mContext.get());
    imageCardView.setFocusable(true);
    imageCardView.setFocusableInTouchMode(true);
    imageCardView.setBackgroundColor(Color.WHITE);
    imageCardView.setMainImageScaleType(ImageView.ScaleType.FIT_CENTER);
    return new ViewHolder(imageCardView, mContext.get());
  }

  /**
   * Nothing is released on unbind; a pending Picasso load for a holder is cancelled only when
   * setImage runs for it again.
   */
  @Override
  public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
  }

  /**
   * Holds one card and a single Picasso Target that is reused for every image load on that card.
   */
  class ViewHolder extends Presenter.ViewHolder {

    private final ImageCardView mImageCardView;

    private final WeakReference<Context> mContext;

    /**
     * A single Target per holder lets setImage cancel this card's earlier load by passing the same
     * object to cancelRequest.
     */
    private final Target mTarget = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is dropped if the Context is gone, because its Resources are needed to wrap
        // the bitmap in a drawable.
        if (mContext.get() == null) return;

        Drawable drawable = new BitmapDrawable(mContext.get().getResources(), bitmap);
        mImageCardView.setMainImage(drawable);
      }

      @Override
      public void onBitmapFailed(Drawable errorDrawable) {
        // The false argument sets the drawable without the card's fade-in.
        mImageCardView.setMainImage(errorDrawable, false);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {
        mImageCardView.setMainImage(placeHolderDrawable, false);
      }
    };

    public ViewHolder(View view, Context context) {
      super(view);
      mImageCardView = (ImageCardView) view;
      mContext = new WeakReference<>(context);
    }

    public void setImage(Context context, String imageUrl) {
      // Cancelling first means a late result for the item previously bound to this card cannot
      // overwrite the new image.
      Picasso.with(context).cancelRequest(mTarget);
      if (imageUrl != null && !imageUrl.isEmpty()) {
        Drawable defaultImg = AppCompatDrawableManager.get().getDrawable(context, R.drawable.mytuner_vec_placeholder_stations);
        // The string is first tried as a resource name in this package; getIdentifier returns 0
        // when no such resource exists, and only then is it loaded as a URL.
        int resId = context.getResources().getIdentifier(imageUrl, null, context.getPackageName());

        if (resId != 0) {
          Drawable drawable = AppCompatResources.getDrawable(context, resId);
          mImageCardView.setMainImage(drawable);
        } else {
          // While loading, onPrepareLoad shows the placeholder, and on error onBitmapFailed shows
          // the same drawable.
          Picasso.with(context)
              .load(imageUrl)
              .error(defaultImg)
              .placeholder(defaultImg)
              .into(mTarget);
        }
      } else {
        // A null or empty URL shows the placeholder directly, without any request.
        Drawable defaultImg = ContextCompat.getDrawable(context, R.drawable.mytuner_vec_placeholder_stations);
        mImageCardView.setMainImage(defaultImg);
      }
    }
  }
}
