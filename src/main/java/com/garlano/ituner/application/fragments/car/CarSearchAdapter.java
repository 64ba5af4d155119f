/*
 * Renders radio search results on the car screen. Each row shows the station title and logo on
 * alternating background colours, and the title is marked selected when the station equals the
 * player's current item while playback is not stopped. Row views are reused through a Holder kept
 * in each view's tag.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.squareup.picasso.Picasso;

public class CarSearchAdapter extends ArrayAdapter<Radio> {

    /**
     * Layout inflated for each row that has no recycled view.
     */
    private final int mResource;

    public CarSearchAdapter(Context context, int resource) {
        super(context, resource);

        this.mResource = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is only filled for a newly inflated view. A recycled view replaces it
        // with the holder stored in its tag.
        Holder holder = new Holder();
        boolean isSelected = false;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mResource, parent, false);

            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        int colorEven = ContextCompat.getColor(getContext(), R.color.car_podcast_row_even);
        int colorOdd = ContextCompat.getColor(getContext(), R.color.car_podcast_row_odd);

        // Positions 0, 2, 4… get the even colour and 1, 3, 5… the odd one. The colour is set on
        // every call because a recycled view still carries the colour of the position it last
        // showed.
        convertView.setBackgroundColor(position % 2 == 0 ? colorEven : colorOdd);

        Radio item = getItem(position);
        if (holder.mTvTitle != null && item != null) {
            holder.mTvTitle.setText(item.getTitle(getContext()));
            Playable currentPlayable = null;
            MediaService service = MediaService.sService;
            if (service != null) {
                currentPlayable = service.getCurrentPlayable();
            }
            // The row is selected only when the service exists, is not stopped, has a current
            // playable, and that playable equals this station. Otherwise the recycled title is
            // reset to unselected.
            isSelected = ((service != null) && !service.isStoped()) && (currentPlayable != null) && currentPlayable.equals(item);
            holder.mTvTitle.setSelected(isSelected);

            String imageUrl = item.getImageURL(true);
            if (holder.mIvIcon != null && imageUrl != null && !imageUrl.isEmpty()) {
                // Switches to another image folder. For example, ".../radios/42.png" becomes
                // ".../tvos_radios/42.png".
                imageUrl = imageUrl.replace("/radios/", "/tvos_radios/");
                Drawable placeholder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);
                Picasso.with(getContext()).load(imageUrl).tag(getContext()).placeholder(placeholder).error(placeholder).into(holder.mIvIcon);
            } else if (holder.mIvIcon != null) {
                // Cancels any load still pending for this recycled ImageView, so an earlier row's
                // image cannot arrive after the placeholder is set.
                Picasso.with(getContext()).cancelRequest(holder.mIvIcon);
                holder.mIvIcon.setImageDrawable(AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations));
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class Holder {
        TextView mTvTitle;
        ImageView mIvIcon;

        private Holder() {}
    }
}
