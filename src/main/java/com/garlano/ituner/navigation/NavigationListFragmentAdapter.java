/*
 * Backs a navigation ListView with NavigationEntityItem rows. It keeps an unfiltered master list
 * apart from the filtered list that ArrayAdapter actually displays. setData replaces the master
 * list under its lock and then runs ItemsFilter. The filter's background pass matches each item's
 * search string against the typed text, and its UI-thread pass refills the displayed list. getView
 * binds each row through a cached view holder, reading playback, podcast progress, favorite and
 * enabled state from MediaService and the application's DAO session, while the adapter itself
 * turns taps on the right-hand icon into separator callbacks, a podcast-delete dialog, or a
 * favorite add or remove with sync.
 */
package com.garlano.ituner.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.PreSearchActivity;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.ui.view.QuickSandTextView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.BundledMusic;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class NavigationListFragmentAdapter extends ArrayAdapter<NavigationEntityItem> implements View.OnClickListener, Filterable, Serializable {

    private static final long serialVersionUID = -4742250436327915166L;

    /**
     * Sound type codes for callers that store one in the public mSoundType field.
     */
    public static final int SOUNDTYPE_ALARM_SOUNDS = 1;
    public static final int SOUNDTYPE_RELAX_MUSIC = 2;
    public static final int SOUNDTYPE_STATIONS = 3;
    public static final int SOUNDTYPE_PODCASTS = 4;
    public static final int SOUNDTYPE_TTS = 5;
    public static final int SOUNDTYPE_MIC = 6;
    /**
     * Codes passed to mAdapterCallback when a separator's more icon is tapped: podcast separators
     * send 1 and radio separators send 0.
     */
    private static final int SHOW_RESULTS_TYPE_PODCAST = 1;
    private static final int SHOW_RESULTS_TYPE_RADIO = 0;

    private final int mResource;
    private final ItemsFilter mFilter;
    /**
     * Unfiltered items from the last setData. Its own monitor guards it because ItemsFilter copies
     * it on a worker thread while setData or cleardata may change it.
     */
    private final List<NavigationEntityItem> mOriginalItems;
    public int mSoundType;
    /**
     * Static, so one selected position is shared by every adapter instance. setData with a
     * position writes it, and getView checks the alarm app's CheckedTextView against it.
     */
    public static int mSelectedPosition;
    public static boolean mLoading;
    public static NavigationEntityItem mObject;
    private ArrayList<NavigationEntityItem> mData;
    public ProgressBar mPbDownload;
    public QuickSandTextView mTextView;
    public NavigationListFragment mFragment;
    public ListView mListView;
    private int mPermissionResult;
    private PreSearchActivity.AdapterCallback mAdapterCallback;

    /**
     * One listener is shared by every row's toggle. The toggle's tag carries the item, so the
     * listener writes the new enabled state for that item through the DAO session and rebinds the
     * list so the row alpha follows.
     */
    private final CompoundButton.OnCheckedChangeListener mOnToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView instanceof ToggleButton) {
                NavigationEntityItem entityItem = (NavigationEntityItem) buttonView.getTag();
                if (entityItem != null) {
                    entityItem.setEnabled(getContext(), MyApplication.getInstance().getDaoSession(), isChecked);
                    notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Drops one trailing dot, so "track." becomes "track" while "a.b" comes back unchanged. An
     * empty name makes substring(-1) throw StringIndexOutOfBoundsException.
     */
    private String getFileName(String name) {

        return ((name.substring(name.length() - 1)).equals(".")) ? name.substring(0, name.length() - 1) : name;
    }

    /**
     * Empties only the master list. The rows on screen stay until the next filter pass publishes.
     */
    public void cleardata () {
        synchronized (mOriginalItems) {
            mOriginalItems.clear();
        }
    }

    /**
     * Each constructor builds its own master list and filter. Only the callback variant sets
     * mAdapterCallback, which onClick uses for separators, and only the last sets mFragment, which
     * onClick uses for downloaded podcasts.
     */
    public NavigationListFragmentAdapter(Context context, int resource) {
        super(context, resource);
        mOriginalItems = new ArrayList<>();
        mFilter = new ItemsFilter();
        mResource = resource;
    }

    public NavigationListFragmentAdapter(Context context, int resource, ArrayList<NavigationEntityItem> items) {
        super(context, resource);
        mOriginalItems = new ArrayList<>();
        mFilter = new ItemsFilter();
        mResource = resource;
        // Stored in mData rather than in the master list, so the displayed list still starts empty
        // until setData runs.
        mData = items;
    }


    public NavigationListFragmentAdapter(Context context, int resource, PreSearchActivity.AdapterCallback adapterCallback) {
        super(context, resource);
        mOriginalItems = new ArrayList<>();
        mFilter = new ItemsFilter();
        mResource = resource;
        this.mAdapterCallback = adapterCallback;
    }

    public NavigationListFragmentAdapter(Context context, int resource, int permissionResult, ListView listview, NavigationListFragment fragment) {
        super(context, resource);
        mOriginalItems = new ArrayList<>();
        mFilter = new ItemsFilter();
        mResource = resource;
        mPermissionResult = permissionResult;
        mListView = listview;
        mFragment = fragment;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread. For
     * that reason the first works on a locked copy and only the second touches the adapter.
     */
    class ItemsFilter extends Filter {

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                List<NavigationEntityItem> tempList = new ArrayList<>();
                // Matching is a case-insensitive substring search: input "  Rock " becomes "rock"
                // and matches an item whose search string is "Classic ROCK". Whitespace-only input
                // passes the length check, trims to "", and so matches every item that has a
                // search string.
                String filterStr = constraint.toString().toLowerCase().trim();
                List<NavigationEntityItem> snapshot;
                // Copying under the lock keeps iteration from hitting a
                // ConcurrentModificationException if setData replaces the list meanwhile.
                synchronized (mOriginalItems) {
                    snapshot = new ArrayList<>(mOriginalItems);
                }
                for (NavigationEntityItem item : snapshot) {
                    String searchableString = item.getSearchString();
                    // Items without a search string can never match typed text and are skipped
                    // before lowercasing.
                    if (searchableString == null)
                        continue;

                    if (searchableString.toLowerCase().contains(filterStr)) {
                        tempList.add(item);
                    }

                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // Null or empty text shows every item, including those without a search string.
                // The master list itself is handed over, not a copy.
                filterResults.values = mOriginalItems;
                filterResults.count = mOriginalItems.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // clear and addAll change ArrayAdapter's own display list, not mOriginalItems, so the
            // master list survives each pass. A null result leaves the display empty.
            List<NavigationEntityItem> data = (List<NavigationEntityItem>) filterResults.values;
            clear();
            if (data != null) {
                addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationListFragmentAdapterHolder holder;
        // New rows are inflated once and their child views cached in a holder on the row's tag.
        // Recycled rows reuse that holder, so every branch below must reset what an earlier item
        // may have set.
        if (convertView == null) {
            // Inflation casts the context to Activity, so the adapter must be built with an
            // Activity context.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(mResource, parent, false);

            holder = new NavigationListFragmentAdapterHolder();
            holder.mTvIconText = (TextView) convertView.findViewById(R.id.tv_icon_text);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvSubTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.mIbRightIcon = (ImageView) convertView.findViewById(R.id.ib_right_icon);
            holder.mTbToggle = (ToggleButton) convertView.findViewById(R.id.toggle);
            holder.mLockIcon = (ImageView) convertView.findViewById(R.id.lock_icon);
            holder.mSbIconProgress = (ProgressBar) convertView.findViewById(R.id.sb_icon_progress);
            holder.mRlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            holder.mPbDownloadProgress = (ProgressBar)convertView.findViewById(R.id.pb_download);
            holder.mTvDownloadProgress = (QuickSandTextView)convertView.findViewById(R.id.tv_download_progress);
            holder.mTvCheckedText = (CheckedTextView) convertView.findViewById(R.id.checked_text);
            convertView.setTag(holder);
        } else {
            holder = (NavigationListFragmentAdapterHolder) convertView.getTag();
        }

        NavigationEntityItem entityItem = null;
        // An out-of-range position returns the row with its recycled contents unchanged.
        if (position >= 0 && position < getCount())
            entityItem = getItem(position);
        if (entityItem != null) {
            final PodcastEpisode podcastItem = (entityItem instanceof PodcastEpisode) ? (PodcastEpisode) entityItem : null;
            final PodcastProgress podcastProgressItem = (entityItem instanceof PodcastProgress) ? (PodcastProgress) entityItem : null;
            // Progress is looked up by the item's id for both episode and progress rows. With a
            // total time of 3600000 and a current time of 900000, the bar shows a quarter. Rows
            // without saved progress are set to zero, and non-podcast rows hide the bar.
            if (podcastItem != null || podcastProgressItem != null) {
                if (holder.mSbIconProgress != null) {
                    PodcastProgress podcastProgress = PodcastProgress.get(MyApplication.getInstance().getDaoSession(), podcastItem != null ? podcastItem.mId : podcastProgressItem.mId);
                    if (podcastProgress != null) {
                        Long progress = podcastProgress.getmCurrentTime();
                        Long totalTime = podcastProgress.getmTotalTime();

                        holder.mSbIconProgress.setVisibility(View.VISIBLE);
                        if (progress != null) {
                            holder.mSbIconProgress.setMax(totalTime.intValue());
                            holder.mSbIconProgress.setProgress(progress.intValue());
                        }
                    } else {
                        holder.mSbIconProgress.setProgress(0);
                    }

                }
            } else if (holder.mSbIconProgress != null) {
                holder.mSbIconProgress.setVisibility(View.GONE);
            }

            MediaService sService = MediaService.sService;
            if (parent instanceof ListView) {
                // A row is checked only when the service exists, is not stopped, and its current
                // playable equals this item. ListView positions count header views, so with one
                // header, item 0 is checked at list position 1.
                boolean isCheckedPlaying = (sService != null && !sService.isStoped() && sService.getCurrentPlayable().equals(entityItem));
                ((ListView)parent).setItemChecked(position + ((ListView)parent).getHeaderViewsCount(), isCheckedPlaying );
            }

            CharSequence title = entityItem.getTitle(getContext());
            if (title != null && holder.mTvTitle != null) {
                holder.mTvTitle.setText(title);
                // Podcast genre titles are indented by 20 pixels of left padding.
                if(Objects.equals(entityItem.getObjectName(),"PodcastGenre")) {
                   holder.mTvTitle.setPadding(20, 0, 0, 0);
               }
            }

            if (holder.mTvCheckedText != null) {
                holder.mTvCheckedText.setText(title);
                // The check mark appears only in the alarm app, and only on the static selected
                // position.
                if (AppSettingsManager.getInstance().isAlarmApp() && position == mSelectedPosition) {
                    holder.mTvCheckedText.setChecked(true);
                } else {
                    holder.mTvCheckedText.setChecked(false);
                }
            }

            CharSequence subTitle = entityItem.getSubTitle(getContext());
            if (subTitle != null && holder.mTvSubTitle != null) {
                // An empty subtitle hides the line instead of leaving a blank gap.
                if(subTitle.equals("")){
                    holder.mTvSubTitle.setVisibility(View.GONE);
                }else {
                    holder.mTvSubTitle.setText(subTitle);
                    holder.mTvSubTitle.setVisibility(View.VISIBLE);
                }
            }

            String imageURL = entityItem.getImageURL(false, 100);
            if (holder.mIvIcon != null) {
                // Genre and separator rows take this branch and hide the icon container.
                if (Objects.equals(entityItem.getObjectName(), "PodcastGenre") || Objects.equals(entityItem.getObjectName(), "SEPARATOR_PODCAST") || Objects.equals(entityItem.getObjectName(), "SEPARATOR_RADIO") && holder.mRlContainer != null){
                    holder.mRlContainer.setVisibility(View.GONE);
                } else {
                    if (holder.mRlContainer != null) {
                        holder.mRlContainer.setVisibility(View.VISIBLE);
                    }
                    // Without an image string, the row shows the placeholder for the current app
                    // flavor.
                    if (TextUtils.isEmpty(imageURL)) {
                        holder.mIvIcon.setImageResource((AppSettingsManager.getInstance().isAlarmApp()) ? R.drawable.myalarm_icon_placeholder : R.drawable.mytuner_vec_placeholder_stations);
                    } else {
                        final Drawable placeholder = AppCompatDrawableManager.get().getDrawable(getContext(), (AppSettingsManager.getInstance().isAlarmApp()) ? R.drawable.myalarm_icon_placeholder : R.drawable.mytuner_vec_placeholder_stations);
                        // Downloaded podcasts read their artwork from local storage, using the
                        // image string as a file name. So "abc" resolves to myTuner/images/abc.png
                        // under the public Podcasts directory, and a missing or undecodable file
                        // yields null and the placeholder.
                        if (entityItem instanceof PodcastProgress) {

                            String mRootPath = (Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PODCASTS)).toString() + "/myTuner/images";
                            File mediaFile = new File(mRootPath);

                            String fileName = imageURL + ".png";
                            String filePath = mediaFile.getPath() + File.separator + fileName;
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            if (bitmap != null)
                                holder.mIvIcon.setImageBitmap(bitmap);
                            else
                                holder.mIvIcon.setImageDrawable(placeholder);
                        } else {
                            // getIdentifier returns non-zero only when the string names a resource
                            // in this package, which Picasso then loads from resources; otherwise
                            // the string is loaded as a URI. Tagging requests with the context
                            // lets Picasso pause or cancel them by that context, and the
                            // placeholder and error drawable keep the flavor icon showing while
                            // loading or on failure.
                            int resourceId = getContext().getResources().getIdentifier(imageURL, null, getContext().getPackageName());

                            if (resourceId != 0) {
                                Picasso.with(getContext())
                                        .load(resourceId)
                                        .fit()
                                        .centerInside()
                                        .tag(getContext())
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .into(holder.mIvIcon);
                            } else {
                                Picasso.with(getContext())
                                        .load(imageURL)
                                        .fit()
                                        .centerInside()
                                        .tag(getContext())
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .into(holder.mIvIcon);
                            }
                        }
                    }
                }
            }

            if (holder.mLockIcon != null) {
                // The lock shows only for bundled music that is not part of the free version, and
                // only when the app is the free build.
                if (entityItem instanceof BundledMusic && !((BundledMusic) entityItem).mFreeVersion && AppSettingsManager.getInstance().isFree()) {
                    holder.mLockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mLockIcon.setVisibility(View.GONE);
                }
            }

            if (holder.mTvIconText != null) {
                // Shows a one-based number, so position 0 reads "1".
                holder.mTvIconText.setText(String.valueOf(position + 1));
            }

            // The tag is set before setChecked, so that on a recycled row still holding the shared
            // listener, any change event refers to this row's item with its stored value. Disabled
            // rows fade to 30 percent opacity.
            if (holder.mTbToggle != null) {
                boolean enabled = entityItem.isEnabled(MyApplication.getInstance().getDaoSession());
                holder.mTbToggle.setTag(entityItem);
                holder.mTbToggle.setChecked(enabled);
                holder.mTbToggle.setOnCheckedChangeListener(mOnToggleListener);
                convertView.setAlpha((enabled) ? 1.0f : .3f);
                holder.mTbToggle.setAlpha(1.0f); // need to override the alpha, as it is inherited from the listview
            }

            if (holder.mIbRightIcon != null) {
                // Separators show a clickable more icon only when their rank is 0; other separator
                // rows hide it.
                if (Objects.equals(entityItem.getObjectName(), "SEPARATOR_PODCAST") || Objects.equals(entityItem.getObjectName(), "SEPARATOR_RADIO")) {
                    if (entityItem.getRank() == 0) {
                        holder.mIbRightIcon.setTag(entityItem);
                        holder.mIbRightIcon.setVisibility(View.VISIBLE);
                        holder.mIbRightIcon.setImageResource(R.drawable.mytuner_vec_more);
                        holder.mIbRightIcon.setClickable(true);
                        holder.mIbRightIcon.setOnClickListener(this);
                    } else {
                        holder.mIbRightIcon.setVisibility(View.GONE);
                    }
                } else if (entityItem instanceof UserSelectable || entityItem instanceof FavoriteEntityItem) {
                    // Downloaded podcasts get a trash icon, whose tap opens the delete dialog.
                    // Favoritable items show the favorite selector with its selected state read
                    // from the DAO, and favorite wrappers tag the wrapped item so onClick acts on
                    // the real entity.
                    if(entityItem instanceof PodcastProgress)  {
                        UserSelectable userSelectable = (UserSelectable) entityItem;
                        holder.mIbRightIcon.setTag(userSelectable);
                        holder.mIbRightIcon.setVisibility(View.VISIBLE);
                        holder.mIbRightIcon.setImageResource(R.drawable.trash);

                    } else {
                        UserSelectable userSelectable = (entityItem instanceof FavoriteEntityItem) ? ((FavoriteEntityItem) entityItem).getItem() : (UserSelectable) entityItem;
                        boolean isFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), userSelectable);
                        holder.mIbRightIcon.setTag(userSelectable);
                        holder.mIbRightIcon.setVisibility(View.VISIBLE);
                        holder.mIbRightIcon.setImageResource(R.drawable.toggle_fav_selector);
                        holder.mIbRightIcon.setSelected(isFavorite);
                    }
                    holder.mIbRightIcon.setOnClickListener(this);
                    holder.mIbRightIcon.setClickable(true);
                } else {
                    // Other rows show a plain arrow with no tag and no listener, so a recycled
                    // icon cannot fire for an earlier item.
                    holder.mIbRightIcon.setTag(null);
                    holder.mIbRightIcon.setVisibility(View.VISIBLE);
                    holder.mIbRightIcon.setImageResource(R.drawable.mytuner_vec_arrow_right);
                    holder.mIbRightIcon.setSelected(false);
                    holder.mIbRightIcon.setOnClickListener(null);
                    holder.mIbRightIcon.setClickable(false);
                }
                // Keeping the icon unfocusable lets taps on the rest of the row still reach the
                // ListView's item click handling.
                holder.mIbRightIcon.setFocusable(false);
                holder.mIbRightIcon.setFocusableInTouchMode(false);
            }

        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only the right icon is handled. Its tag was set in getView, and its selected state is
        // the favorite state bound there.
        if (view.getId() == R.id.ib_right_icon) {
            NavigationEntityItem tag = (NavigationEntityItem) view.getTag();
            final boolean isButtonChecked = view.isSelected();
            // Any item with a non-null object name takes this branch. Only the two separator names
            // trigger the callback, sending 1 for podcasts and 0 for radio, and other named items
            // do nothing here.
            if (tag.getObjectName() != null) {
                if (Objects.equals(tag.getObjectName(), "SEPARATOR_PODCAST")) {
                    Log.d("SEPARATOR", "SEPARATOR");
                    mAdapterCallback.onMethodCallback(SHOW_RESULTS_TYPE_PODCAST);
                } else if (Objects.equals(tag.getObjectName(), "SEPARATOR_RADIO")) {
                    Log.d("SEPARATOR", "SEPARATOR");
                    mAdapterCallback.onMethodCallback(SHOW_RESULTS_TYPE_RADIO);
                }
            } else if (tag instanceof UserSelectable) {
                if (tag instanceof PodcastProgress) {
                    // The delete dialog is shown on mFragment's activity and receives the
                    // download's file name and title.
                    MyApplication.getInstance().showDeleteDownloadPodcastDialog(mFragment.getActivity(), ((PodcastProgress) tag).mFileName, ((PodcastProgress) tag).mTitle);
                } else {
                    DaoSession session = MyApplication.getInstance().getDaoSession();
                    String code = AppSettingsManager.getInstance().getAppCodename();
                    // The selected flag flips first so the icon updates at once; then the favorite
                    // is deleted or created through the DAO and synced under the app codename.
                    // Toasts are shown only for Podcast and Music items.
                    if (isButtonChecked) {
                        /** Delete user selected entity**/
                        view.setSelected(false);
                        UserSelectedEntity.deleteFavoriteAndSync(getContext(), session, code, (UserSelectable) tag);
                        if (tag instanceof Podcast) {
                            Utils.showToast(getContext(), getContext().getString(R.string.TRANS_PODCAST_REMOVED_FAVORITES, ((Podcast) tag).getName()));
                        } else if (tag instanceof Music) {
                            Utils.showToast(getContext(), getContext().getString(R.string.TRANS_SONG_REMOVED_FAVORITES, ((Music) tag).getName()));
                        }
                    } else {
                        /** Create user selected entity**/
                        view.setSelected(true);
                        UserSelectedEntity.createFavoriteAndSync(getContext(), session, code, (UserSelectable) tag);
                        if (tag instanceof Podcast) {
                            Utils.showToast(getContext(), getContext().getString(R.string.TRANS_PODCAST_ADDED_FAVORITES, ((Podcast) tag).getName()));
                        } else if (tag instanceof Music) {
                            Utils.showToast(getContext(), getContext().getString(R.string.TRANS_SONG_ADDED_FAVORITES, ((Music) tag).getName()));
                        }
                        // Only adding a favorite marks the favorites badge task and reports
                        // ADDED_FAVORITE to Firebase analytics.
                        BadgesHelpers.setTaskCompleted(R.string.badge_favs);
                        AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0L);
                    }
                }
            }
        }
    }

    /**
     * Replaces the master list under its lock, stores the shared selected position, then reapplies
     * filterText. The displayed rows change only when publishResults later runs on the UI thread.
     */
    public void setData(List<NavigationEntityItem> items, int selectedPosition, String filterText) {
        synchronized (mOriginalItems) {
            mOriginalItems.clear();
            mOriginalItems.addAll(items);
        }
        mSelectedPosition = selectedPosition;
        getFilter().filter(filterText);
    }

    /**
     * Works like the variant above but leaves the static selected position as it was.
     */
    public void setData(List<NavigationEntityItem> items, String filterText) {
        synchronized (mOriginalItems) {
            mOriginalItems.clear();
            mOriginalItems.addAll(items);
        }
        getFilter().filter(filterText);
    }

    /**
     * Holds the view lookups cached per inflated row. A field is null when the layout lacks that
     * view, which is why getView checks each one before use.
     */
    static class NavigationListFragmentAdapterHolder {
        TextView mTvIconText;
        TextView mTvTitle;
        TextView mTvSubTitle;
        ImageView mIvIcon;
        ImageView mIbRightIcon;
        ToggleButton mTbToggle;
        ImageView mLockIcon;
        ProgressBar mSbIconProgress;
        RelativeLayout mRlContainer;
        ProgressBar mPbDownloadProgress;
        QuickSandTextView mTvDownloadProgress;
        CheckedTextView mTvCheckedText;
    }

}
