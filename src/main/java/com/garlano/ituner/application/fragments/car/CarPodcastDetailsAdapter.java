/*
 * Binds each podcast episode to a recycled row. The row whose episode equals the media service's
 * current playable is marked as activated.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;

/** The episode rows of a podcast on the car screen: title and subtitle, the playing one marked. */
public class CarPodcastDetailsAdapter extends ArrayAdapter<PodcastEpisode> {
    /**
     * The row layout inflated for new rows. It must contain tv_title and tv_subtitle.
     */
    private final int mResource;

    public CarPodcastDetailsAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled with the new episode's data, so every field is set again on
        // each call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        PodcastEpisode episode = getItem(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(episode.getTitle(getContext()));
        ((TextView) row.findViewById(R.id.tv_subtitle)).setText(episode.getSubTitle(getContext()));
        // A static reference that is null when no media service exists, in which case no row is
        // marked.
        MediaService service = MediaService.sService;
        // Activated is set on every row, including to false, so a recycled row cannot keep an old
        // mark.
        row.setActivated(service != null && episode.equals(service.getCurrentPlayable()));
        return row;
    }
}
