/*
 * Click listener that opens a social network's URL through the radio info tab fragment. Both
 * values of kind lead to the same call on the fragment with the item's URL.
 */
package app.player.fragments;

import android.view.View;

import com.garlano.mytunerlib.data.remote.models.response.APIResponse;

import runtime.Intrinsics;

public final class SocialClickListener implements View.OnClickListener {
    public final int kind;
    public final RadioInfoTabFragment owner;
    public final APIResponse.SocialNetwork item;

    @Override
    public final void onClick(View view) {
        // Case 0 and the default branch do identical work, so the value of kind does not change
        // the outcome.
        switch (kind) {
            case 0: {
                RadioInfoTabFragment radioInfoTabFragment = owner;
                APIResponse.SocialNetwork socialNetwork = item;
                int i10 = RadioInfoTabFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(radioInfoTabFragment, "this$0");
                Intrinsics.checkNotNullParameter(socialNetwork, "$item");
                radioInfoTabFragment.openUrl(socialNetwork.getMUrl());
                return;
            }
            default:
                RadioInfoTabFragment radioInfoTabFragment2 = owner;
                APIResponse.SocialNetwork socialNetwork2 = item;
                int i11 = RadioInfoTabFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(radioInfoTabFragment2, "this$0");
                Intrinsics.checkNotNullParameter(socialNetwork2, "$item");
                radioInfoTabFragment2.openUrl(socialNetwork2.getMUrl());
        }
    }

    /**
     * The argument order is (fragment, social network, kind); kind only picks between the two
     * equivalent branches.
     */
    public SocialClickListener(RadioInfoTabFragment radioInfoTabFragment, APIResponse.SocialNetwork socialNetwork, int i10) {
        this.kind = i10;
        this.owner = radioInfoTabFragment;
        this.item = socialNetwork;
    }
}
