/*
 * Handles a click on a popup menu built for one navigation item. Choosing the share entry passes
 * the stored context and item to CommonUtilsKt.shareItem.
 */
package app.player.tabs2;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.ui.fragments.player.PlayerFragment;

import app.util2.CommonUtilsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles popup menu clicks; the share item shares the navigation item.
 */
public final class NavigationMenuClickListener implements PopupMenu.OnMenuItemClickListener {
	public final Context context;
	public final NavigationItem navigationItem;

	public NavigationMenuClickListener(Context context, NavigationItem navigationItem) {
		this.context = context;
		this.navigationItem = navigationItem;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		Context context = this.context;
		NavigationItem navigationItem = this.navigationItem;
		int i = PlayerFragment.ZERO_VALUE;
		Intrinsics.checkNotNullParameter(context, "$context");
		Intrinsics.checkNotNullParameter(navigationItem, "$navigationItem");
		if (item.getItemId() == R.id.menu_share_item) {
			CommonUtilsKt.shareItem(context, navigationItem);
		}
		// Returns true for every entry, so the click counts as handled even when it is not the
		// share entry and nothing happens.
		return true;
	}
}
