/*
 * Shows a grid of recommendation units on a TV screen, with an optional featured unit, a close
 * button and a subscription form, and decides which of these can take key focus. bind supplies the
 * activity and data and creates the adapter. Once the adapter reports it has loaded,
 * showFeaturedOrFallback either loads the featured unit, whose image callback later reveals the
 * grid, or hides the progress overlay and reveals the grid directly. Unit clicks go to
 * UnitClickHandler, which can open a subscription form. That form disables the units until back
 * closes it, and focus then returns to the clicked view.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvozo.android.R;
import com.valvozo.android.ServiceLocator;

import rep.ContentRecommendation;
import rep.ImageLoader;
import rep.ProgressHelper;
import rep.Recommendation;
import rep.SubscriptionFragment;
import rep.SubscriptionRecommendation;
import rep.UnitClickHandler;
import rep.UnitViewHolder;
import rep.UnitsAdapter;
import rep.ViewAnimations;

public class ColorTvUnitsCenterLayout extends RelativeLayout {
	private Recommendation mUnits;
	private Activity mActivity;
	private RecyclerView mGridView;
	private GridFocusLayoutManager mLayoutManager;
	private UnitsAdapter mAdapter;
	private SubscriptionFragment mSubscriptionFragment;
	private ImageView mCloseButton;
	private Context mContext;
	/**
	 * The view whose click opened the subscription form. Focus returns to it after the form
	 * closes.
	 */
	private View mFocusedView;
	private FeaturedUnitLayout mFeaturedUnitLayout;
	private View.OnClickListener mFeaturedClickListener;
	private UnitsAdapter.OnUnitClickListener mItemClickListener;
	private UnitClickHandler.SubscriptionCallback mSubscriptionCallback;
	private UnitsAdapter.LoadListener mAdapterListener;
	/**
	 * Ensures the hint-stopping step in dispatchKeyEvent runs only once per layout instance.
	 */
	private boolean mFirstKeyHandled = false;
    private View mFavoriteImage;
    /**
     * A single reusable runnable, so showFavoriteIcon can cancel a pending hide before posting a
     * new one.
     */
    private Runnable mHideFavoriteRunnable = new Runnable() {
		@Override
		public void run() {
			hideFavoriteIcon();
		}
	};

	public ColorTvUnitsCenterLayout(Context context) {
		super(context);
		init(context);
	}

	public ColorTvUnitsCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorTvUnitsCenterLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ColorTvUnitsCenterLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * The layout inflates into itself, so the findViewById calls below find views from that
	 * resource. The callbacks are built here, before bind passes them to the adapter.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.color_tv_layout_grid_units_center, this, true);
		mContext = context;
		mGridView = (RecyclerView) findViewById(R.id.rvGrid);
		mGridView.removeAllViews();
		mCloseButton = (ImageView) findViewById(R.id.ivClose);
		mFeaturedUnitLayout = (FeaturedUnitLayout) findViewById(R.id.layoutFeaturedAd);
        mFavoriteImage = findViewById(R.id.ivFavoriteImage);

        initCallbacks();

		setupGrid();
	}

	/**
	 * The listeners are built once but read mActivity and mUnits when they fire, so they only work
	 * after bind has set those fields.
	 */
	private void initCallbacks() {
		mItemClickListener = createItemCallback();
		mFeaturedClickListener = createFeaturedClickListener();
		mAdapterListener = createAdapterListener();
		mSubscriptionCallback = createSubscriptionCallback();
	}

	private UnitsAdapter.OnUnitClickListener createItemCallback() {
		return new UnitsAdapter.OnUnitClickListener() {

			@Override
			public void onUnitClick(View v, Recommendation.Unit unit) {
				UnitClickHandler.handleClick(mActivity, v, unit, mSubscriptionCallback);			}
		};
	}

	private OnClickListener createFeaturedClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				UnitClickHandler.handleClick(mActivity, v, mUnits.featuredUnit, mSubscriptionCallback);
			}
		};
	}

	private UnitClickHandler.SubscriptionCallback createSubscriptionCallback() {
		return new UnitClickHandler.SubscriptionCallback() {

			@Override
			public void onSubscriptionRequested(View v, SubscriptionRecommendation.SubscriptionUnit unit) {
				// The units stop taking focus while the form is open, and the clicked view is
				// remembered so closeSubscription can refocus it.
				disableUnits();
				mFocusedView = v;

                FragmentManager fm = mActivity.getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
				mSubscriptionFragment = SubscriptionFragment.newInstance(unit);

                // Adding the form to the back stack lets the back key pop it. dispatchKeyEvent
                // watches that same back key to restore focus.
                ft.addToBackStack(null);
                ft.add(R.id.layoutSubscriptionFragment, mSubscriptionFragment);
                ft.commit();
			}
		};
	}

	private UnitsAdapter.LoadListener createAdapterListener() {
		return new UnitsAdapter.LoadListener() {
			@Override
			public void onLoaded() {
				// When loading finishes, the featured unit or the grid is revealed. bind covers an
				// adapter that is already loaded.
				super.onLoaded();
				showFeaturedOrFallback();
			}
		};
	}

	private void setupGrid() {
		mLayoutManager = new GridFocusLayoutManager(mContext, 2);
		mLayoutManager.setOrientation(0);
		mGridView.setLayoutManager(mLayoutManager);
		mGridView.setHasFixedSize(true);
	}

	private void setupCloseButton() {
		mLayoutManager.setCloseButton(mCloseButton);
		mCloseButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
                    ViewAnimations.scale(v, 1f, 1.2f, 300);
				} else {
                    ViewAnimations.scale(v, 1.2f, 1f, 300);
				}
			}
		});

		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                mActivity.finish();
			}
		});
	}

	public void bind(Activity activity, Recommendation units) {
		mActivity = activity;
		mUnits = units;

		// The close button is wired here rather than in init because clicking it finishes
		// mActivity, which is only known at this point.
		setupCloseButton();
		// The overlay stays up until the fallback path or the featured unit's image callback hides
		// it.
		ProgressHelper.show(activity);
		mAdapter = new UnitsAdapter(units, mItemClickListener, mAdapterListener);
		mGridView.setAdapter(mAdapter);

        // An adapter that is already loaded goes straight to the reveal step that the load
        // listener would otherwise trigger.
        if (mAdapter.isLoaded()) {
            showFeaturedOrFallback();
        }
	}

	public void showFeaturedOrFallback() {
        Recommendation.Unit featured = mUnits.featuredUnit;

        // Grid focus stays blocked until the featured image succeeds or fails, or until the
        // overlay has hidden on the fallback path.
        setGridUnitsFocusable(false);

        if (featured != null) {
            showFeatured(featured);
            // The shown event is sent as soon as binding starts, before the featured image has
            // loaded.
            ServiceLocator.Holder.getInstance().getEventTracker().onUnitShown(featured);
        } else {
            showFallback();
        }
	}

	private void showFeatured(Recommendation.Unit featured) {
		mFeaturedUnitLayout.bind(featured, createFeaturedCallback());
		mFeaturedUnitLayout.setOnFocusChangeListener(createFeaturedFocusListener());
		mFeaturedUnitLayout.setOnClickListener(mFeaturedClickListener);
		mFeaturedUnitLayout.setVisibility(View.VISIBLE);
	}

	private void showFallback() {
		// The units are shown and made focusable only after the overlay has finished hiding.
		ProgressHelper.hide(mActivity, new ProgressOverlay.Callback() {
            @Override
            public void onHidden() {
                mAdapter.showUnits();
                setGridUnitsFocusable(true);
            }
        });
	}

	private ImageLoader.Callback createFeaturedCallback() {
		return new ImageLoader.Callback() {
			
			@Override
			public void onSuccess() {
				refreshFocus();
			}
			
			// On success the featured view becomes focusable and is handed to the layout manager.
			// On error it stays unfocusable and only the grid opens.
			private void refreshFocus() {
				mAdapter.showUnits();
				setGridUnitsFocusable(true);
				mFeaturedUnitLayout.setFocusable(true);
				mLayoutManager.setFeaturedView(mFeaturedUnitLayout);
			}
			
			@Override
			public void onError() {
				mAdapter.showUnits();
				setGridUnitsFocusable(true);			
			}
		};
	}

	private OnFocusChangeListener createFeaturedFocusListener() {
		return new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Animating z needs API 21. Older versions get only the 1.06x scale.
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					v.animate().z(hasFocus ? 6 : 0).setDuration(500).start();
				}

				if (hasFocus) {
					ViewAnimations.scale(v, 1, 1.06f, 500);
				} else {
					ViewAnimations.scale(v, 1.06f, 1, 500);
				}
			}
		};
	}

	public void disableUnits() {
		setGridUnitsFocusable(false);
		mFeaturedUnitLayout.setFocusable(false);
	}
	
	public void enableUnits() {
		setGridUnitsFocusable(true);
		mFeaturedUnitLayout.setFocusable(true);		
	}

	public void setGridUnitsFocusable(boolean focusable) {
		mGridView.setFocusable(focusable);
		if (focusable) {
			mGridView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
			mCloseButton.setFocusable(true);
			mCloseButton.setClickable(true);
		} else {
			mCloseButton.setFocusable(false);
			mGridView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The flag is set before the checks, so the cleanup runs only once even when there is no
		// hint holder.
		if (!mFirstKeyHandled) {
			mFirstKeyHandled = true;

			// The first key press stops the hint animation
            UnitsAdapter adapter = mAdapter;
            if (adapter.hintHolder != null) {
                UnitViewHolder holder = adapter.hintHolder;
                if (holder.hintAnimator != null) {
                    holder.hintAnimator.cancel();
                    holder.hintView.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        // Back with the form open only clears the reference and schedules a refocus. The event
        // still continues to super, so normal back handling pops the form's back-stack entry.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mSubscriptionFragment!= null) {
        	closeSubscription();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE &&
                event.getAction() == KeyEvent.ACTION_DOWN) {

            // Play/pause on key-down favorites the unit at the adapter's selected position, but
            // only if it is a content unit.
            Recommendation.Unit unit = mAdapter.units.get(mAdapter.selectedPosition);
			if (unit instanceof ContentRecommendation.ContentUnit) {
				ServiceLocator.Holder.getInstance().getEventTracker().onUnitFavorited((ContentRecommendation.ContentUnit) unit);
                showFavoriteIcon();
            }
		}
        
		return super.dispatchKeyEvent(event);
	}

	private void closeSubscription() {
		mSubscriptionFragment = null;
		getFocusAfterSubscriptionFormCloses();
	}

	private void getFocusAfterSubscriptionFormCloses() {
		// The 150 ms delay lets the back event finish before the units are re-enabled and focus
		// returns to mFocusedView.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				enableUnits();
				mFocusedView.requestFocus();
			}
		}, 150);
	}

	private void showFavoriteIcon() {
		ViewAnimations.scale(mFavoriteImage, 0f, 1f, 200);

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			mFavoriteImage.animate().z(20).setDuration(200).start();
        }

		mFavoriteImage.setVisibility(View.VISIBLE);

		// A repeated favorite restarts the 1700 ms hide timer instead of stacking several hides.
		getHandler().removeCallbacks(mHideFavoriteRunnable);
		getHandler().postDelayed(mHideFavoriteRunnable, 1700);
	}

	private void hideFavoriteIcon() {
        // The icon is scaled to zero but keeps VISIBLE. showFavoriteIcon scales it back up from
        // zero.
        ViewAnimations.scale(mFavoriteImage, 1f, 0f, 200);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mFavoriteImage.animate().z(0).setDuration(200).start();
        }
    }

}
