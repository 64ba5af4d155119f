/*
 * Shows an onboarding list where the user picks which team sport radio calendars to follow.
 * onStart fetches sports interests for the app codename on a background AsyncTask, then fills the
 * adapter on the main thread. The adapter's groups are two headers, one for teams of the default
 * country and one for the rest, each followed by its teams. Every team expands to one child per
 * radio, and tapping a child's check icon moves that team/radio pair between a subscribe set and a
 * remove set. Both sets are written to AppSettingsManager on every tap. onStop cancels the pending
 * fetch.
 */
package com.garlano.ituner.application.fragments.onboarding;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.api.SportTeam;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class OnboardingCalendarFragment extends Fragment {

    public OnboardingCalendarFragment() {
    }

    public static OnboardingCalendarFragment newInstance() {
        return new OnboardingCalendarFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);



    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Found in onCreateView and given an adapter in onStart, so onStart relies on the view having
     * been created first, which the fragment lifecycle guarantees.
     */
    private ExpandableListView lviewThisCountry;
    private ExpandableListView lviewOtherCountries;
    private List<GDAOCountry> countryList;

    private RVSportsInterestsAdapter adapterCountries;
    private RVSportsInterestsAdapter adapterOtherCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_onboarding_calendar, container, false);

        lviewThisCountry = v.findViewById(R.id.countryList);

        return v;

    }




    /**
     * Presents a flat group list that mixes String headers and SportTeam rows. Headers never have
     * children; a team's children are the calendars stored for it in teams, so each team should
     * get addSubitems right after addItem.
     */
    static class RVSportsInterestsAdapter implements ExpandableListAdapter
    {
        /**
         * Filled by the ExpandableListView through registerDataSetObserver; every mutator below
         * calls notifyAllObservers so the list redraws.
         */
        private final Vector<DataSetObserver> listsners = new Vector<>();

        public RVSportsInterestsAdapter()
        {

        }

        private void notifyAllObservers()
        {
            for (DataSetObserver obsv : listsners)
                obsv.onChanged();
        }

        /**
         * Only String and SportTeam items are kept; any other type is dropped, but observers are
         * still notified.
         */
        public void addItem(Object item)
        {
            if(item instanceof String || item instanceof SportTeam)
                items.addElement(item);

            notifyAllObservers();

        }

        /**
         * Hashtable.put replaces any calendars already stored for the same team rather than
         * appending to them.
         */
        public void addSubitems(SportTeam team, Vector<TeamSportCalendar> subitems)
        {

            teams.put(team, subitems);
            notifyAllObservers();

        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

            listsners.addElement(observer);

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

            listsners.removeElement(observer);

        }

        @Override
        public int getGroupCount() {

            return items.size();
        }

        /**
         * The group type decides the count: a header reports 0, and a team reports the size of the
         * vector that addSubitems stored for it.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            Object o = items.elementAt(groupPosition);

            if(o instanceof String)
            {

                return 0;
            }
            else if (o instanceof SportTeam)
            {
                return teams.get(o).size();
            }

            return 0;

        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.elementAt(groupPosition);
        }

        /**
         * Mirrors getChildrenCount: headers return null, and teams index into their stored
         * calendar vector.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {

            Object o = items.elementAt(groupPosition);

            if(o instanceof String)
            {

                return null;
            }
            else if (o instanceof SportTeam)
            {
                return teams.get(o).elementAt(childPosition);
            }

            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public boolean hasStableIds() {

            return true;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. The header layout shows
         * the String and the club layout shows the team name.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            Object o = items.elementAt(groupPosition);

            if(o instanceof String)
            {
                View v = inflater.inflate(R.layout.header_onboarding_calendar_view, null, false);
                ((TextView) v.findViewById(R.id.country)).setText((String) o);
                return v;

            }
            else if (o instanceof SportTeam)
            {
                View v = inflater.inflate(R.layout.club_onboarding_list_layout, null, false);
                SportTeam team = (SportTeam) o;
                ((TextView) v.findViewById(R.id.textView42)).setText(team.getName());
                return v;
            }

            return null;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Children exist only under teams, so the String branch is never reached while
            // getChildrenCount returns 0 for headers.
            Object o = items.elementAt(groupPosition);

            if(o instanceof String)
            {

                return null;
            }
            else if (o instanceof SportTeam)
            {

                final TeamSportCalendar teamSportCalendar = teams.get(o).elementAt(childPosition);
                View v = inflater.inflate(R.layout.clubradio_onboarding_list_layout, null, false);

                long radioid = teamSportCalendar.getRadioid();

                // Resolves the radio from the local DAO session by the calendar's radio id to get
                // its name and image URL.
                Radio r = Radio.get(MyApplication.getInstance().getDaoSession(), radioid);

                Picasso.with(MyApplication.getInstance().getApplicationContext()).load(r.getImageURL(true)).into((ImageView)v.findViewById(R.id.imageView25));

                ((TextView)v.findViewById(R.id.textView42)).setText(r.getName());

                // The check icon reflects whether this exact team/radio pair is in
                // calendarsToSubscribe, which relies on TeamSportCalendar's value-based equals and
                // hashCode.
                if(calendarsToSubscribe.contains(teamSportCalendar))
                    ((ImageView)v.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_on);
                else
                    ((ImageView)v.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_off);

                ((ImageView)v.findViewById(R.id.imageView26)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Inside the listener, v is the tapped icon, and findViewById also matches
                        // a view's own id, so the icon finds itself. The toggle keeps a pair out
                        // of both sets at once: unchecking moves it to calendarsToRemove, and
                        // checking takes it out of calendarsToRemove. Both sets are saved after
                        // each tap.
                        if (calendarsToSubscribe.contains(teamSportCalendar))
                        {

                            calendarsToSubscribe.remove(teamSportCalendar);
                            calendarsToRemove.add(teamSportCalendar);

                            ((ImageView)v.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_off);
                            AppSettingsManager.getInstance().setCalendarsToSubscribe(calendarsToSubscribe);
                            AppSettingsManager.getInstance().setCalendarsToRemove(calendarsToRemove);
                        }
                        else
                        {
                            calendarsToSubscribe.add(teamSportCalendar);

                            if(calendarsToRemove.contains(teamSportCalendar))
                                calendarsToRemove.remove(teamSportCalendar);


                            ((ImageView)v.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_on);
                            AppSettingsManager.getInstance().setCalendarsToSubscribe(calendarsToSubscribe);
                            AppSettingsManager.getInstance().setCalendarsToRemove(calendarsToRemove);
                        }
                    }
                });

                return v;


            }


            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;

        }

        @Override
        public boolean areAllItemsEnabled() {

            return true;
        }

        @Override
        public boolean isEmpty() {

            return items.isEmpty();
        }

        @Override
        public void onGroupExpanded(int i) {

        }

        @Override
        public void onGroupCollapsed(int i) {

        }

        /**
         * Packs group and child into one id as groupId * 200000 + childId. For example, group 3,
         * child 5 gives 600005. Ids stay distinct while every group has fewer than 200000
         * children.
         */
        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return groupId * 200000L + childId;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return groupId;
        }

        /**
         * Order of insertion is the group order, since group positions and group ids are indexes
         * into this vector.
         */
        private final Vector<Object> items = new Vector<>();
        private final Hashtable<SportTeam, Vector<TeamSportCalendar>> teams = new Hashtable<>();
        final LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Starts empty and is replaced by the set from AppSettingsManager once loading finishes,
         * so later taps change that set.
         */
        private Set<TeamSportCalendar> calendarsToSubscribe = new HashSet<>();
        /**
         * Assigned a fresh empty set in onPostExecute, so removals are only those chosen since the
         * last load.
         */
        private HashSet<TeamSportCalendar> calendarsToRemove;

        public void setCalendarsToSubscribe(Set<TeamSportCalendar> calendarsToSubscribe) {
            this.calendarsToSubscribe = calendarsToSubscribe;
        }

        public Set<TeamSportCalendar> getCalendarsToSubscribe() {
            return calendarsToSubscribe;
        }

        public void setCalendarsToRemove(HashSet<TeamSportCalendar> calendarsToRemove) {
            this.calendarsToRemove = calendarsToRemove;
        }


        /**
         * Clears the groups only; calendars stored in teams stay until addSubitems overwrites
         * them.
         */
        public void clear()
        {
            items.clear();
            notifyAllObservers();
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();


    }

    /**
     * Builds a new adapter each time the fragment starts, so the list is reloaded from the API on
     * every start.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Create a single adapter for the list


        adapter = new RVSportsInterestsAdapter();

        lviewThisCountry.setAdapter(adapter);




        // The network call runs in doInBackground; onPostExecute runs on the main thread, where
        // the adapter can be changed safely.
        task = new AsyncTask() {

            APIResponse.SportsInterest spi;

            @Override
            protected Object doInBackground(Object[] objects) {

                spi = API.getSportsInterest(AppSettingsManager.getInstance().getAppCodename());

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {



                // Group order: current-country header, that country's teams, other-countries
                // header, then the remaining teams. Teams are split by comparing country_id with
                // the default country's id.
                adapter.addItem(getResources().getString(R.string.TRANS_CURRENT_COUNTRY));

                // With no response, only the two headers are shown.
                if(spi != null)
                    for (SportTeam st : spi.sportTeams )
                        if(st.getCountry_id() == Preferences.getDefaultCountry().getId())
                        {
                            adapter.addItem(st);
                            adapter.addSubitems(st, convert(st));
                        }


                adapter.addItem(getResources().getString(R.string.TRANS_OTHER_COUNTRIES));
                if(spi != null)
                    for (SportTeam st : spi.sportTeams )
                        if(st.getCountry_id() != Preferences.getDefaultCountry().getId())
                        {
                            adapter.addItem(st);
                            adapter.addSubitems(st, convert(st));
                        }

                // Selections are loaded after the rows exist. The remove set starts empty for this
                // session.
                adapter.setCalendarsToSubscribe(AppSettingsManager.getInstance().getCalendarsToSubscribe());
                adapter.setCalendarsToRemove(new HashSet<TeamSportCalendar>());

            }
        };

        task.execute();

    }

    /**
     * Builds one calendar per radio id of the team, all carrying the team's id. For example, team
     * 7 with radios 12 and 40 gives (7,12) and (7,40).
     */
    private Vector<TeamSportCalendar> convert(SportTeam team)
    {
        Vector<TeamSportCalendar> vect = new Vector<>();

        for (Long radioid : team.getRadioIds())
            vect.addElement(new TeamSportCalendar(team.getTeam_id(), radioid));

        return vect;

    }

    RVSportsInterestsAdapter adapter;

    AsyncTask task;



    /**
     * A team/radio pair. The SerializedName annotations set the Gson JSON keys team_id and
     * radio_id. The no-argument constructor lets it be created before its fields are set.
     */
    public static class TeamSportCalendar implements Serializable
    {
        @SerializedName("team_id")
        private long teamid;
        @SerializedName("radio_id")
        private long radioid;

        public TeamSportCalendar()
        {

        }

        public TeamSportCalendar(long teamid, long radioid)
        {
            this.teamid = teamid;
            this.radioid = radioid;
        }

        public long getTeamid() {
            return teamid;
        }

        public long getRadioid() {
            return radioid;
        }

        public void setTeamid(long teamid) {
            this.teamid = teamid;
        }

        public void setRadioid(long radioid) {
            this.radioid = radioid;
        }

        /**
         * Two pairs are equal when both ids match, so a pair rebuilt by convert matches one loaded
         * from settings.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TeamSportCalendar that = (TeamSportCalendar) o;

            return teamid == that.teamid && radioid == that.radioid;

        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal pairs land in the same
            // HashSet bucket.
            return Arrays.hashCode(new long[]{radioid, teamid});
        }

    }






    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) may interrupt the running fetch. A cancelled AsyncTask skips onPostExecute,
        // so the adapter is not filled after the fragment stops.
        task.cancel(true);

    }
}
