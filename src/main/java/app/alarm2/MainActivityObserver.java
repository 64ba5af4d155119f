/*
 * Observes androidx lifecycle updates for the main activity, with one class serving two roles
 * chosen by kind. Kind 0 treats each value as a Radio and binds it to the player fragment. Any
 * other kind treats the value as a Country and loads its flag image into the toolbar. The value is
 * cast without a check, so each observer must be registered with the kind that matches its source.
 */
package app.alarm2;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.Country;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.ui.activities.BaseMainActivity;
import com.garlano.mytunerlib.ui.fragments.player.PlayerFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityObserver implements Observer {

    public final int kind;
    public final BaseMainActivity activity;

    public MainActivityObserver(BaseMainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void onCountryChanged(Country country) {
        BaseMainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null country or an empty flagUrl leaves the current flag image untouched; otherwise
        // Picasso scales the image to fit inside the toolbar's country view.
        if (country != null && country.flagUrl.length() > 0) {
            Picasso.get().load(country.flagUrl).fit().centerInside()
                    .into((RoundedImageView) ((Toolbar) activity.findCachedView(R.id.toolbar_main_activity))
                    .findViewById(R.id.action_bar_view_country_iv));
        }
    }

    private void onRadioChanged(Radio radio) {
        FragmentActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_include_media_player);
        PlayerFragment playerFragment;
        if (fragment instanceof PlayerFragment) {
            playerFragment = (PlayerFragment) fragment;
        } else {
            playerFragment = null;
        }
        // Nothing is bound when the player container holds no PlayerFragment or the radio is null.
        if (playerFragment != null && radio != null) {
            playerFragment.bindPlayable(radio);
        }
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                onRadioChanged((Radio) value);
                break;
            }
            default: {
                onCountryChanged((Country) value);
                break;
            }
        }
    }

}
