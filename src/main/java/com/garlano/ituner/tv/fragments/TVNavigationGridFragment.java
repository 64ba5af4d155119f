/*
 * Shows the items of one serialized navigation entity in a leanback vertical grid and blurs the
 * background to the image of whichever item is selected. newInstance stores the entity in the
 * arguments bundle, and onCreate reads it back to build the click listener, the title and the grid
 * adapter, so arguments must be set before onCreate runs. The background manager is created in
 * onCreate, follows the fragment's start, stop and destroy calls, and is used only while it is
 * non-null.
 */
package com.garlano.ituner.tv.fragments;

import android.os.Bundle;
import android.support.v17.leanback.app.VerticalGridFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridPresenter;

import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.tv.managers.PicassoBackgroundManager;
import com.garlano.ituner.tv.presenters.TVNavigationEntityItemPresenter;
import com.garlano.ituner.tv.widgets.TVItemViewClickedListener;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

public class TVNavigationGridFragment extends VerticalGridFragment implements OnItemViewSelectedListener {
	private final static String EXTRA_NAV_ENTITY =  "TVNavigationGridFragment.EXTRA_NAV_ENTITY";

	private PicassoBackgroundManager mBackgroundManager;

	/**
	 * Returns null when no arguments exist; the unchecked cast assumes newInstance stored a
	 * NavigationEntity under EXTRA_NAV_ENTITY.
	 */
	private NavigationEntity<? extends NavigationEntityItem> getEntity() {
		return getArguments() != null ? (NavigationEntity<? extends NavigationEntityItem>) getArguments().getSerializable(EXTRA_NAV_ENTITY) : null;
	}

	public static TVNavigationGridFragment newInstance(NavigationEntity pEntity) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_NAV_ENTITY, pEntity);
		TVNavigationGridFragment fragment = new TVNavigationGridFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	private void setupFragment() {
		ArrayObjectAdapter adapter = new ArrayObjectAdapter(new TVNavigationEntityItemPresenter(getActivity()));

		NavigationEntity<? extends NavigationEntityItem> entity = getEntity();
		Bundle itemBundle = new Bundle();
		// For favorites, the first entry of the list order is passed to getEntityItems under the
		// key "ListType".
		if (entity instanceof FavoriteEntity) {
			itemBundle.putString("ListType", ((FavoriteEntity) entity).getListOrder()[0] );
		}
		// With no entity, the loop is skipped and an empty adapter is still installed, giving an
		// empty grid.
		List<? extends NavigationEntityItem> entityItems = entity != null ? entity.getEntityItems(getActivity(), itemBundle) : null;

		boolean hideImage = false;
		if (entityItems != null) {
			for (NavigationEntityItem item : entityItems) {
				// Favorite wrappers are unwrapped, so the adapter, presenter and selection
				// listener all see the underlying item.
				NavigationEntityItem entityItem = item instanceof FavoriteEntityItem ? ((FavoriteEntityItem) item).getItem() : item;

				adapter.add(entityItem);

				// One item whose image the presenter hides is enough to switch the whole grid to
				// three columns. For example, ten items with one hidden image give three columns
				// instead of four.
				if (TVNavigationEntityItemPresenter.shouldHideImage(entityItem)) {
					hideImage = true;
				}
			}
		}

		VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
		gridPresenter.setNumberOfColumns(hideImage ? 3 : 4);
		setGridPresenter(gridPresenter);
		setAdapter(adapter);
	}

	private void setupTitle() {
		NavigationEntity<? extends NavigationEntityItem> entity = getEntity();
		String title = entity != null ? entity.getTitle(getActivity()) : null;
		// Falls back to an empty title when there is no entity or it has no title.
		setTitle( title != null ? title : "" );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBackgroundManager = new PicassoBackgroundManager(getActivity());
		mBackgroundManager.onCreate(getActivity());
		setOnItemViewClickedListener(new TVItemViewClickedListener(getActivity(), getEntity()));
		setOnItemViewSelectedListener(this);
		setupTitle();
		setupFragment();

	}

	@Override
	public void onDestroy() {
		if (mBackgroundManager != null) {
			mBackgroundManager.onDestroy(getActivity());
			// Clearing the field after destroy makes the later null checks in onItemSelected,
			// onStart and onStop skip the released manager.
			mBackgroundManager = null;
		}
		super.onDestroy();
	}

	/**
	 * Il s'agit du listener déclenché lorsque la sélection change : met à jour le fond avec l'image de l'élément
	 */
	@Override
	public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
		// Non-item objects are ignored, so the background stays unchanged for them.
		if (item instanceof NavigationEntityItem) {
			if (mBackgroundManager != null) {
				mBackgroundManager.updateBackgroundWithBlur(getActivity(), ((NavigationEntityItem) item).getImageURL(true), true);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (mBackgroundManager != null) {
			mBackgroundManager.onStart(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mBackgroundManager != null) {
			mBackgroundManager.onStop(getActivity());
		}
	}
}
