/*
 * Runs a station or podcast search for the navigation list. The query set through setSearchString
 * has a set of stopwords removed, is sent to the remote search API and, when that yields nothing,
 * is matched against local radios of the default country. Full data already set on the entity is
 * returned instead of searching. Results pass through an insertion-ordered set, so duplicates drop
 * while API order stays. close reports analytics for the search session.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.navigation.NavigationSearchListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Object for search results
 */
public class SearchEntity extends NavigationEntity<NavigationEntityItem> {

    private static final long serialVersionUID = 2102852115250329063L;

    /**
     * These are the values expected under BUNDLE_LIST_ARG in the args bundle; they pick the remote
     * search type.
     */
    public final static String TYPE_RADIO = "RADIO";
    public final static String TYPE_PODCAST = "PODCAST";
    private String mSearchString = "";
    /**
     * Holds the last remote result and is kept between calls.
     */
    public List<NavigationEntityItem> remoteSearchResult;
    public String mTabTitle;
    private int mType;
    /**
     * True while the query grows or keeps its length, false once it gets shorter. It is updated
     * only in setSearchString.
     */
    private boolean mTyping = true;
    /**
     * Alternatives deleted from the query before searching. The pattern has no case-insensitive
     * flag, so only these exact spellings are removed, wherever they match.
     */
    private static final String STOPWORDS_REGEX = "radio|FM|AM|unknown|DAB|kbps|MHz|r\u00e1dio|\u65e0\u7ebf\u7535|radyo|\u0420\u0430\u0434\u0438\u043e|\u0420\u0430\u0434\u0456\u043e|\u30e9\u30b8\u30aa|\ub77c\ub514\uc624|r\u00e1di\u00f3|\u0930\u0947\u0921\u093f\u092f\u094b|\u00datvarp|Rozhlas|\u0631\u0627\u062f\u064a\u0648|\u7535\u53f0|\u96fb\u53f0";
    public static final String BUNDLE_LIST_ARG = "ListTypeSearch";

    public SearchEntity() {
        mSearchString = "";
        mTyping = true;
    }

    public SearchEntity(String searchString) {
        mSearchString = searchString;
    }

    public SearchEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        super(nextEntity);
        mSearchString = "";
        mTyping = true;
    }

    public SearchEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity, String searchString) {
        super(nextEntity);
        mSearchString = searchString;
    }

    public SearchEntity(int type) {
        super();
        mType = type;
    }

    @Override
    public List<NavigationEntityItem> getEntityItems(Context context, Bundle args) {
        // Stays null when context is null, which makes the method return an empty list.
        Set<NavigationEntityItem> totalResults = null;
        if(context != null) {
            totalResults = new LinkedHashSet<>();
            if (mSearchString != null && !mSearchString.isEmpty()) {
                List<NavigationEntityItem> localResults;

                // Data set on the entity beforehand wins over a new search. A copy is returned, so
                // callers cannot change the stored list.
                if (getFullData() != null) {
                    return new ArrayList<>(getFullData());
                }

                // Example: "rock radio  FM" loses "radio" and "FM", leaving "rock" followed by
                // several spaces. The whitespace run then collapses to "rock " with one space. The
                // result is not trimmed again.
                String searchStringTrimmed = mSearchString.replaceAll(STOPWORDS_REGEX, "").replaceAll("\\s+", " ");

                DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                String countryCode = Preferences.getDefaultCountryCode();
                String appCodename = AppSettingsManager.getInstance().getAppCodename();
                String locale = context.getResources().getConfiguration().locale.toString();
                // The TV build searches without a type. Other builds need the bundle arg; with no
                // args, no arg, or an unknown value, no remote call is made on this call.
                if (MyApplication.getInstance().isTV()) {
                    remoteSearchResult = API.search(daoSession, searchStringTrimmed, appCodename, countryCode, locale);
                }
                else {
                    if (args != null) {
                        String listType = null;
                        listType = args.getString(BUNDLE_LIST_ARG);
                        if (listType != null) {
                            switch (listType) {
                                case TYPE_RADIO:
                                    remoteSearchResult = API.search(daoSession, searchStringTrimmed, appCodename, countryCode, locale, "radio");
                                    break;

                                case TYPE_PODCAST:
                                    remoteSearchResult = API.search(daoSession, searchStringTrimmed, appCodename, countryCode, locale, "podcast");
                                    break;
                            }
                        }
                    }
                }

                if (remoteSearchResult != null) {
                    // The LinkedHashSet drops items equal to earlier ones and keeps the API order.
                    totalResults.addAll(remoteSearchResult);
                }

                // fall back to local results in the default country
                if (totalResults.isEmpty()) {
                    // The local search runs only when the remote step gave nothing, and only
                    // within the default country. With no default country, no local results are
                    // added.
                    Country selectedCountry = Preferences.getDefaultCountry();

                    if (selectedCountry != null) {
                        localResults = new ArrayList<NavigationEntityItem>(Radio.searchForString(daoSession, searchStringTrimmed, selectedCountry.getId()));
                    } else {
                        localResults = null;
                    }

                    if (localResults != null) {
                        totalResults.addAll(localResults);
                    }
                }

            }
        }
        if(totalResults != null) {
            return new ArrayList<>(totalResults);
        }
        // The null-context case ends here with a new, modifiable empty list.
        return new ArrayList<>(Collections.<NavigationEntityItem>emptyList());
    }

    @Override
    public Fragment getFragment() {
        return NavigationSearchListFragment.newInstance(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.TRANS_DRAWER_ROW_SEARCH);
    }
    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    public void setSearchString(String searchString) {
        // This compares the raw new string with the stored trimmed one. Example: stored "rock" and
        // new "roc" give 3 < 4, so mTyping becomes false; then "rocks" gives 5 >= 3, so it becomes
        // true again.
        if (searchString.length() < mSearchString.length()) {
            if (mTyping) {
                mTyping = false;
            }
        } else {
            mTyping = true;
        }

        // Stored trimmed, so leading and trailing spaces never reach the search.
        mSearchString = searchString.trim();
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    public void close() {
        // The goal and badge are reported on every close, even with an empty query.
        AnalyticsManager.getInstance().reportGoalReached("USED_SEARCH", 9, R.string.pref_key_goal_used_search);
        BadgesHelpers.setTaskCompleted(R.string.badge_search);

        // Only queries of three characters or more are sent as a SEARCHED event.
        if (mSearchString != null && mSearchString.length() > 2) {
            AnalyticsManager.getInstance().reportEvent("SEARCHED", "GENERAL", mSearchString, 0L);
        }
    }
}
