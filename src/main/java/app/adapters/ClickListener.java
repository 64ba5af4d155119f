/*
 * Click handler for one row of the country filter list: on a tap it reports the country at the
 * stored position to the adapter's listener, then closes the list through the adapter's dismiss
 * listener.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlano.mytunerlib.data.objects.Country;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler of the country filter list: selects the country.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Always 0 here, so onClick only ever takes the country branch; a type without a case would do
     * nothing.
     */
    public final int type;
    public final int position;
    public final RecyclerView.Adapter adapter;

    public ClickListener(CountryFilterAdapter countryFilterAdapter, int i) {
        this.type = 0;
        this.adapter = countryFilterAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        int i2 = this.position;
        Object obj = this.adapter;
        switch (i) {
            case 0:
                CountryFilterAdapter countryFilterAdapter = (CountryFilterAdapter) obj;
                Intrinsics.checkNotNullParameter(countryFilterAdapter, "this$0");
                // The country is looked up by position when the click happens, so the position
                // must still index the adapter's countries list at that point.
                countryFilterAdapter.listener.onCountrySelected((Country) countryFilterAdapter.countries.get(i2), true);
                countryFilterAdapter.dismissListener.dismiss();
                return;
        }
    }

}
