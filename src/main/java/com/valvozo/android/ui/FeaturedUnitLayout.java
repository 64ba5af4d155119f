/*
 * Displays one featured recommendation unit as an image with an action button. bind stores the
 * caller's callback and starts an image load. On success the progress overlay is hidden and the
 * layout expands. Only after the expansion animation ends is the action button set up and the
 * caller's onSuccess called. On failure, the caller's onError runs once the overlay has finished
 * hiding.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvozo.android.R;
import com.valvozo.android.ui.widgets.ActionButtonView;

import rep.ContentRecommendation;
import rep.ImageLoader;
import rep.ProgressHelper;
import rep.Recommendation;
import rep.SubscriptionRecommendation;
import rep.UiUtils;
import rep.UnitAction;
import rep.ViewAnimations;

public class FeaturedUnitLayout extends RelativeLayout {
	private ImageView mImage;
	private ActionButtonView mActionButton;
	/**
	 * Set by bind and read when a load finishes, so a later bind changes which callback a pending
	 * load reports to.
	 */
	private ImageLoader.Callback mCallback;

	public FeaturedUnitLayout(Context context) {
		super(context);
		init(context);
	}
	
	public FeaturedUnitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FeaturedUnitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public FeaturedUnitLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.color_tv_layout_featured_ad, this, true);
		mImage = (ImageView) findViewById(R.id.ivFeaturedAd);
		mActionButton = (ActionButtonView) findViewById(R.id.btnAction);
	}
	
	public void bind(final Recommendation.Unit item, ImageLoader.Callback callback) {
		mCallback = callback;
		String imageUrl = getImageUrl(item);

		// Units without an image URL, including unit types other than content and subscription
		// units, start no load and so reach neither callback.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance(getContext()).load(imageUrl, mImage, createImageLoadCallback(this, item));
		}
	}

	private String getImageUrl(final Recommendation.Unit item) {
        String imageUrl = null;

		if (item instanceof ContentRecommendation.ContentUnit) {
			imageUrl = ((ContentRecommendation.ContentUnit) item).imageUrl;
		} else if (item instanceof SubscriptionRecommendation.SubscriptionUnit) {
			imageUrl = ((SubscriptionRecommendation.SubscriptionUnit) item).imageUrl;
		}

		return imageUrl;
	}
	
	private ImageLoader.Callback createImageLoadCallback(final FeaturedUnitLayout layout,
			final Recommendation.Unit item) {
		return new ImageLoader.Callback() {
			
			@Override
			public void onSuccess() {
                ProgressHelper.hide((Activity) getContext(), null);

                View view = layout;
                // The layout expands to 400 dp, converted to pixels for the current screen
                // density.
                int dpi = 400;
                Animation.AnimationListener listener = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This ordering means the caller only makes the featured view focusable
                        // once the layout has its final size and its button.
                        setUpActionButton(item);
                        mCallback.onSuccess();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                };

                ViewAnimations.expand(view, UiUtils.dpToPx(dpi), listener);
			}

			@Override
			public void onError() {
				showCallbackAfterPermission();
			}
		};
	}
	
	private void showCallbackAfterPermission() {
		// Hiding first means the caller's onError, which reveals the grid, runs only after the
		// overlay is gone.
		ProgressHelper.hide((Activity) getContext(), new ProgressOverlay.Callback() {
			@Override
			public void onHidden() {
				mCallback.onError();
			}
		});
	}

	private void setUpActionButton(final Recommendation.Unit item) {
		final UnitAction action = item.action;
		// Units without an action leave the button's visibility as inflated. For subscription
		// units, the label from UiUtils.getActionText replaces whatever setAction put there.
		if (action != null) {
			mActionButton.setAction(action, false);
			if (item instanceof SubscriptionRecommendation.SubscriptionUnit) {
				String text = UiUtils.getActionText((SubscriptionRecommendation.SubscriptionUnit) item);
				mActionButton.setText(text);
			}
			mActionButton.setVisibility(View.VISIBLE);
		}
	}
}
