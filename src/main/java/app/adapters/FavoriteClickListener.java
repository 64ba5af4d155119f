/*
 * Toggles the favorite state of an entity from a car-mode episode row. On each click it asks the
 * manager whether the entity is a favorite now and stores that answer in the shared boolean ref.
 * It then adds the entity or updates it, and swaps the star icon to match the new state. With a
 * null manager the entity counts as not a favorite: nothing is stored, but the icon still turns
 * filled.
 */
package app.adapters;

import android.view.View;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity;

import app.coroutines.UserSelectedEntityManager;
import viewholders.CarModeEpisodeViewHolder;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Ref;

public final class FavoriteClickListener implements View.OnClickListener {
    public final UserSelectedEntity favorite;
    public final CarModeEpisodeViewHolder favoriteHolder;
    public final UserSelectedEntityManager favoritesRepository;
    /**
     * Shared with the code that built this listener. After a click it holds the state read before
     * the toggle, not the state after it.
     */
    public final Ref.BooleanRef isFavorite;

    public FavoriteClickListener(Ref.BooleanRef mutableBoolean, UserSelectedEntityManager userSelectedEntityManager, UserSelectedEntity userSelectedEntity, CarModeEpisodeViewHolder carModeEpisodeViewHolder) {
        this.isFavorite = mutableBoolean;
        this.favoritesRepository = userSelectedEntityManager;
        this.favorite = userSelectedEntity;
        this.favoriteHolder = carModeEpisodeViewHolder;
    }

    @Override
    public final void onClick(View view) {
        boolean z;
        Ref.BooleanRef mutableBoolean = this.isFavorite;
        UserSelectedEntityManager userSelectedEntityManager = this.favoritesRepository;
        UserSelectedEntity userSelectedEntity = this.favorite;
        CarModeEpisodeViewHolder carModeEpisodeViewHolder = this.favoriteHolder;
        Intrinsics.checkNotNullParameter(mutableBoolean, "$isFavorite");
        Intrinsics.checkNotNullParameter(userSelectedEntity, "$favorite");
        Intrinsics.checkNotNullParameter(carModeEpisodeViewHolder, "$holder");
        // The manager may be null. Then the lookup is skipped and false is assumed, so the click
        // always takes the add branch.
        if (userSelectedEntityManager != null) {
            z = userSelectedEntityManager.isFavorite(userSelectedEntity.getId(), userSelectedEntity.getType());
        } else {
            z = false;
        }
        mutableBoolean.element = z;
        if (!z) {
            if (userSelectedEntityManager != null) {
                userSelectedEntityManager.addFavorite(userSelectedEntity, true);
            }
            carModeEpisodeViewHolder.getFavoriteIcon().setImageResource(R.drawable.mytuner_vec_star_filled);
            return;
        }
        // When the entity is already a favorite, it is passed to updateFavorite with both flags
        // true, and the icon goes back to the outline star.
        if (userSelectedEntityManager != null) {
            userSelectedEntityManager.updateFavorite(userSelectedEntity, true, true);
        }
        carModeEpisodeViewHolder.getFavoriteIcon().setImageResource(R.drawable.mytuner_vec_star);
    }
}
