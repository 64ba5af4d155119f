/*
 * Handles taps on favorite stars and list rows for several adapters with one listener class.
 * onClick picks a branch by listenerId, casts the stored objects to that branch's types, calls the
 * owner's listener and then updates the tapped view. The general constructor stores objects in the
 * slot order it is given, and the typed constructors fix listenerId and put each argument in the
 * slot it belongs to. Any listenerId other than 0, 2 and 3 takes the default branch.
 */
package app.clicks;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.Country;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity;

import app.coroutines.UserSelectedEntityManager;

import app.adapters.RadioExpandableAdapter;
import app.adapters.StationListAdapter;

import app.onboarding.holders.RadioViewHolder;

import app.onboarding2.OnboardingRadiosFragment;
import app.onboarding2.OnboardingRadiosFragment2;

import app.player.fragments.NavigationItemMenuListener;

import ktintrinsics.Intrinsics;

import viewholders.MoreMenuViewHolder;
import viewholders.NavigationItemViewHolder;

/* Click listener shared by several lists; listenerId selects the action. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int listenerId;
    public final Object third;
    public final Object second;
    /**
     * Slot layout depends on the branch: branch 0 reads item, holder and adapter; branch 2
     * adapter, radio and row view; branch 3 fragment, country and country adapter; the default
     * branch adapter, holder and radio.
     */
    public final Object first;

    /**
     * Arguments come in the order first, second, third, then listenerId.
     */
    public ButtonClickListener(Object first, Object second, Object third, int listenerId) {
        this.listenerId = listenerId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.listenerId) {
            case 0: {
                NavigationItem navigationItem = (NavigationItem) this.first;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.second;
                CarModeAdapter carModeAdapter = (CarModeAdapter) this.third;
                // The null checks run before any cast result is used, so a missing slot fails here
                // with the captured name.
                Intrinsics.checkNotNullParameter(navigationItem, "$item");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(carModeAdapter, "this$0");
                UserSelectedEntity entity;
                // Items that are not user-selected entities are ignored: no icon change and no
                // toggle.
                if (navigationItem instanceof UserSelectedEntity) {
                    entity = (UserSelectedEntity) navigationItem;
                } else {
                    entity = null;
                }
                if (entity != null) {
                    UserSelectedEntityManager userSelectedEntityManager = UserSelectedEntityManager.instance;
                    // The favorite state is read before the toggle, so the icon shows the state
                    // after it. A current favorite gets the plain star and anything else the
                    // filled star, including the case where the manager instance is null.
                    if (userSelectedEntityManager != null && userSelectedEntityManager.isFavorite(navigationItem.getId(), ((UserSelectedEntity) navigationItem).getType())) {
                        ((NavigationItemViewHolder) holder).favoriteImage.setImageResource(R.drawable.mytuner_vec_star);
                    } else {
                        ((NavigationItemViewHolder) holder).favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled);
                    }
                    carModeAdapter.favoritesListener.toggleFavorite(entity);
                }
                return;
            }
            case 2: {
                RadioExpandableAdapter radioExpandableAdapter = (RadioExpandableAdapter) this.first;
                Radio radio = (Radio) this.second;
                View itemView = (View) this.third;
                Intrinsics.checkNotNullParameter(radioExpandableAdapter, "this$0");
                Intrinsics.checkNotNullParameter(radio, "$radio");
                // The listener gets only the radio id; the highlight is handled here.
                radioExpandableAdapter.listener.onRadioSelected(radio.getId());
                // headerView holds the row view tapped last. Its card is reset to white before the
                // new card turns light grey, then headerView moves to this row, so the old
                // highlight is cleared on each tap. On the first tap headerView is null and only
                // the new card is coloured.
                View headerView = radioExpandableAdapter.headerView;
                if (headerView != null) {
                    View previousCard = (CardView) headerView.findViewById(R.id.basic_navigation_item_list_row_card_view);
                    if (previousCard != null) {
                        previousCard.setBackgroundResource(R.color.white);
                    }
                }
                // findViewById may return null when the row has no such card, so the background
                // change is skipped for that row.
                View selectedCard = (CardView) itemView.findViewById(R.id.basic_navigation_item_list_row_card_view);
                if (selectedCard != null) {
                    selectedCard.setBackgroundResource(R.color.light_grey);
                }
                radioExpandableAdapter.headerView = itemView;
                return;
            }
            case 3: {
                OnboardingRadiosFragment onboardingRadiosFragment = (OnboardingRadiosFragment) this.first;
                Country country = (Country) this.second;
                OnboardingRadiosFragment.CountryListAdapter countryListAdapter = (OnboardingRadiosFragment.CountryListAdapter) this.third;
                Intrinsics.checkNotNullParameter(onboardingRadiosFragment, "this$0");
                Intrinsics.checkNotNullParameter(country, "$country");
                Intrinsics.checkNotNullParameter(countryListAdapter, "this$1");
                // The fragment's onboarding listener is told first, then the adapter's own
                // callback gets the country id as a Long.
                onboardingRadiosFragment.getOnboardingListener().onCountrySelected(country);
                countryListAdapter.listener.invoke(Long.valueOf(country.countryId));
                return;
            }
            default: {
                OnboardingRadiosFragment2.RadiosAdapter radiosAdapter = (OnboardingRadiosFragment2.RadiosAdapter) this.first;
                Radio radio = (Radio) this.third;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.second;
                Intrinsics.checkNotNullParameter(radiosAdapter, "this$0");
                Intrinsics.checkNotNullParameter(radio, "$radio");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                // The boolean returned by toggleFavorite decides the star: true shows the filled
                // one and false the plain one.
                if (radiosAdapter.listener.toggleFavorite(radio)) {
                    ((RadioViewHolder) holder).favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled);
                } else {
                    ((RadioViewHolder) holder).favoriteImage.setImageResource(R.drawable.mytuner_vec_star);
                }
                return;
            }
        }
    }

    public ButtonClickListener(StationListAdapter adapter, RecyclerView.ViewHolder holder, NavigationItem item) {
        this.listenerId = 1;
        this.third = adapter;
        this.second = holder;
        this.first = item;
    }

    /**
     * Typed constructor for the default branch: the radio goes to third and the holder to second,
     * where that branch reads them.
     */
    public ButtonClickListener(OnboardingRadiosFragment2.RadiosAdapter adapter, Radio radio, RecyclerView.ViewHolder holder) {
        this.listenerId = 4;
        this.first = adapter;
        this.third = radio;
        this.second = holder;
    }
}
