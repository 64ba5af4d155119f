/*
 * Activity that shows one navigation screen, given as a serialized NavigationEntity extra, inside
 * a layout with a toolbar, a sliding-up player panel and an ad banner. onCreate reads the entity,
 * shows its fragment in the container and sets the toolbar title, or finishes when no entity was
 * passed. Item taps in section fragments arrive through onFragmentInteraction, which picks
 * playback, a dialog or a menu by an integer code. The player fragment supplies the per-section
 * result lists and takes this activity as its command listener, while the ad manager follows
 * onCreate, onStart, onStop and onDestroy.
 */
package com.garlano.ituner.application.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.List;

public class ContentListActivity extends BaseActivity
		implements SectionPageFragment.OnFragmentInteractionListener
{

	public static final String EXTRA_NAVIGATION_ENTITY = "ContentListActivity.EXTRA_NAVIGATION_ENTITY";

	private NavigationEntity getNavigationEntity()
	{
		// A missing intent or extra gives null, which makes onCreate finish the activity.
		Serializable extra = (getIntent() != null ? getIntent().getSerializableExtra(
				EXTRA_NAVIGATION_ENTITY) : null);
		return (extra == null ? null : (NavigationEntity) extra);
	}

	@Override
	protected void closeTabList()
	{

	}

	/**
	 * Panel callbacks go to openTabList and closeTabList, which are both empty here, so moving the
	 * panel has no other effect in this activity.
	 */
	@Override
	public void fullyClosed()
	{
		openTabList();
	}

	@Override
	public void fullyOpened()
	{
		closeTabList();
	}

	@Override
	public List<?> getResultsForSection(int section)
	{
		SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(
				R.id.fragment_player);
		// The player's results are indexed by section number, so section 2 reads
		// getResults().get(2); a missing fragment or missing results give null.
		return playerFragment != null && playerFragment.getResults() != null ? (List<?>) playerFragment.getResults().get(section) : null;
	}

	@Override
	public void onBackPressed()
	{
		// Back first collapses an open player panel and leaves the screen only once the panel is
		// closed.
		if (!isPanelClosed())
		{
			closePanel();
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_list);

		NavigationEntity entity = getNavigationEntity();
		if (entity != null)
		{
			NavigationManager.showFragment(this, entity, R.id.container, false, true, -1);
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			// Errors from installing the toolbar or setting its title are ignored, so the screen
			// still loads without them.
			try
			{
				setSupportActionBar(toolbar);
				setupActionBar(entity.getTitle(this));
			} catch (Throwable ignore)
			{
			}

			setSlidingUpPanel((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
		} else
		{
			// finish() does not return from onCreate, so the player listener and ad setup below
			// still run.
			finish();
		}

		// Set command listener on the player fragment
		((SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player)).setCommandListener(this);

		// Fast bottom player
		SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		if (layout != null)
		{
			layout.setMinFlingVelocity(800);
		}

		// Initialize ad manager
		AdManager.getInstance().onCreate(this, R.id.banner_container);
	}

	@Override
	public void onDestroy()
	{
		AdManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onFragmentInteraction(int interaction, Object object, SectionPageFragment fragment, View view, Radio parentRadio)
	{
		switch (interaction)
		{
			// Each code expects a matching object type, which is cast without a check; code 0
			// plays the item and also stores it as the last radio when it is a Radio.
			case 0:
				playIt(object);
				if (object instanceof Radio)
				{
					MyApplication.getInstance().setLastRadio((Radio) object);
				}
				break;
			case 1:
				showEventStandardDialog((APIEvent) object, view, parentRadio);
				break;
			case 2:
				showProgramStandardDialog((Program) object, view, parentRadio);
				break;
			case 3:
				// The fragment's own activity is the context for the episodes view.
				openPodcastEpisodesView(fragment.getActivity(), (Podcast) object);
				break;
			case 4:
				openPlayableMenu((Playable) object, view);
				break;
			case 5:
				openPodcastPopupMenu((Podcast) object, view);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The Up arrow closes this activity instead of going to a parent screen.
		if (id == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Hide soft keyboard
		if (getCurrentFocus() != null)
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AdManager.getInstance().onStart(this, R.id.banner_container);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		AdManager.getInstance().onStop();
	}

	@Override
	public void openTabList()
	{

	}

	@Override
	public void setSlidingDragView(View view)
	{
		((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).setDragView(view);
	}

	/**
	 * The built-in title and icon are cleared and the text goes into the custom toolbar_title
	 * view, with null shown as an empty string.
	 */
	public void setupActionBar(String title)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setTitle("");
			actionBar.setIcon(null);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		TextView titleTextView = (TextView) getWindow().findViewById(R.id.toolbar_title);
		if (titleTextView != null)
		{
			titleTextView.setText(title == null ? "" : title);
		}
	}
}
