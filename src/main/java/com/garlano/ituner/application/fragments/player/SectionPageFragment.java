/*
 * Shows one section of content related to the item currently playing, as a list of headers and
 * items in a RecyclerView. The host activity supplies the data through getResultsForSection and
 * receives every tap through onFragmentInteraction. onCreateView, onStart and onResume each fetch
 * the section's list again and call buidViews. buidViews rebuilds the adapter from the runtime
 * class of the current playable and of the list's first element. Adapter callbacks become
 * COMMAND_* codes sent with the fragment itself as sender. onAttach requires the context to
 * implement the listener, and onDetach clears both the listener and the list.
 */
package com.garlano.ituner.application.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.ui.view.NewSliderRecyclerViewAdapter;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.CityFrequency;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.api.RadioDetail;
import com.garlano.mytuner.dataprovider.api.SocialUrl;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.SongHistory;

import java.util.List;

public class SectionPageFragment extends Fragment implements NewSliderRecyclerViewAdapter.NewSliderViewAdapterListener {
    /**
     * Key under which newInstance stores the section type and onCreate reads it back.
     */
    public static final String ARG_SECTION_TYPE = "SECTIONS_TYPE";
    private final LayoutInflater inflater =(LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    /**
     * Latest list from the host for mSectionType. Most branches of buidViews check only
     * result.get(0) before casting the whole list, so each list must hold a single element type;
     * the programs-and-events section is the one place where Program and APIEvent may be mixed.
     */
    private List<?> result;
    private RecyclerView rvView;

    /**
     * One of the NewSliderLoader type constants; it only matters when a Radio is playing, where it
     * selects the switch case in buidViews.
     */
    private int mSectionType;
    
    /**
     * Set in onAttach and cleared in onDetach; iteract checks it for null, but the lifecycle
     * methods call it directly and assume the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Command codes passed as iCommand to onFragmentInteraction; each adapter callback below maps
     * to exactly one of them.
     */
    public static final int COMMAND_PLAYABLE_ITERACT=0;
    public static final int COMMAND_EVENT_ITERACT=1;
    public static final int COMMAND_PROGRAM_ITERACT=2;
    public static final int COMMAND_PODCAST_ITERACT=3;
    public static final int COMMAND_PLAYABLE_MENU=4;
    public static final int COMMAND_PODCAST_MENU=5;
    private static final int REQUEST_READ_CALENDAR_PERMISSIONS = 1758;
    private static final int REQUEST_WRITE_CALENDAR_PERMISSIONS = 1759;



    /**
     * Rebuilds the adapter for rvView from result, so rvView must already be found and result
     * fetched before the call.
     */
    private void buidViews(int SECTION_TYPE)
    {
        // With no running service currentPlayable is null, no branch below matches, and the list
        // keeps its previous adapter and visibility.
        Playable currentPlayable = (MediaService.sService != null)
                ? MediaService.sService.getCurrentPlayable()
                : null;

        MyApplication.getInstance().getDaoSession();

        // A null or empty list hides the list and returns before the layout listener is registered
        // or any adapter is replaced.
        if(result==null || result.size()==0)
        {
            rvView.setVisibility(View.GONE);
            return;
        }

            // Registers a one-shot listener that, after the next layout, replaces the plain
            // LinearLayoutManager set in onStart or onResume with an NpaLinearLayoutManager. It
            // removes itself first so it runs once, but every buidViews call registers a new one.
            ViewTreeObserver vto = rvView.getViewTreeObserver();
            if(vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rvView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this);

                        NpaLinearLayoutManager rvLayoutManager = new NpaLinearLayoutManager(MyApplication.getInstance().getApplicationContext());
                        rvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvView.setLayoutManager(rvLayoutManager);
                        rvView.requestLayout();

                    }
                });
            }
        // While a podcast episode plays, the list shows related podcasts under one header, and
        // only if the first element is a Podcast.
        if(currentPlayable instanceof PodcastEpisode)
        {
            if(result.size()>0 && (result.get(0) instanceof Podcast))
            {

                rvView.setVisibility(View.VISIBLE);
                NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();
                adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_RELATED_PODCASTS)));
                for(Podcast item:((List<Podcast>)result) ) {
                    adapter.addItem(item);
                }
                adapter.setListener(this);
                rvView.setAdapter(adapter);

            }
            else
                rvView.setVisibility(View.GONE);
        }
        else
        if(currentPlayable instanceof SongHistory)
        {
            // Song history layout: an optional "current station" header and radio, then a
            // "recently played" header followed by every history entry.
            if(result.size()>0 && (result.get(0) instanceof SongHistory))
            {
                rvView.setVisibility(View.VISIBLE);
                NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                // getLastRadio is set in the Radio branch below, so this is the last radio that
                // was played before the current song.
                if(MyApplication.getInstance().getLastRadio()!=null)
                {
                    adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_CURRENT_STATION)));
                    adapter.addItem(MyApplication.getInstance().getLastRadio());
                }

                adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_RECENTLY_PLAYED)));

                for(SongHistory item:((List<SongHistory>)result) ) {
                    adapter.addItem(item);
                }

                adapter.setListener(this);
                rvView.setAdapter(adapter);
            }
            else
                rvView.setVisibility(View.GONE);
        }
        else
        if(currentPlayable instanceof Music)
        {
            // A playing Music item with a history list gets the same layout as the SongHistory
            // branch above.
            if(result.size()>0 && (result.get(0) instanceof  SongHistory))
            {
                rvView.setVisibility(View.VISIBLE);

                NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                if(MyApplication.getInstance().getLastRadio()!=null)
                {
                    adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_CURRENT_STATION)));
                    adapter.addItem(MyApplication.getInstance().getLastRadio());
                }

                adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_RECENTLY_PLAYED)));


                for(SongHistory item: (List<SongHistory>)result ) {
                    adapter.addItem(item);
                }

                adapter.setListener(this);
                rvView.setAdapter(adapter);
            }
            else
            if(result.size()>0 && (result.get(0) instanceof Music))
            {
                rvView.setVisibility(View.VISIBLE);
                Log.d("FOUNDMUSIC","LOGTEST");
                NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                boolean isNext=false;


                adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_NEXT_ON_PLAYLIST)));

                // only the tracks that come after the one currently playing
                for(int i=0;i<result.size();i++)
                {
                    Music itemMusic = ((List<Music>)result).get(i);

                    // The flag is tested before the id check, so the current track itself is never
                    // added. For ids [A, B, C] with B playing, A is skipped, B sets the flag and
                    // only C is added. If the current id is absent or last, only the header
                    // appears.
                    if(isNext)
                    adapter.addItem(itemMusic);

                    // On duplicate ids the first match sets the flag, and every later track is
                    // added, including the duplicate.
                    if(itemMusic.getId().equals(((Music)currentPlayable).getId()))
                        isNext=true;


                }

                adapter.setListener(this);
                rvView.setAdapter(adapter);
            }
            else
                rvView.setVisibility(View.GONE);
        }else if(currentPlayable instanceof Radio)
        {
            // Remembers this radio so the song and music branches can later show it under "current
            // station".
            MyApplication.getInstance().setLastRadio((Radio)currentPlayable);
            rvView.setVisibility(View.VISIBLE);
            // No default case: an unknown section type leaves the list visible with whatever
            // adapter it already had.
            switch (SECTION_TYPE)
            {
                case NewSliderLoader.PROGRAMS_AND_EVENTS_TYPE:{
                    if(result.size()>0)
                    {
                        rvView.setVisibility(View.VISIBLE);
                        NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();
                        boolean bHeaderAddedPrograms=false;
                        boolean bHeaderAddedEvents=false;

                        // The first header is chosen from the first element, and its flag is set
                        // so the loop does not add it again. For [P1, P2, E1] the result is "next
                        // programs", P1, P2, "next events", E1. Elements that are neither Program
                        // nor APIEvent are skipped.
                        if(result.get(0) instanceof Program)
                        {
                            bHeaderAddedPrograms=true;
                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_NEXT_PROGRAMS)));
                        }
                        else
                        {
                            bHeaderAddedEvents=true;
                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_NEXT_EVENTS)));
                        }



                        // each header is added once, before the first item of its kind
                        for(Object item:result) {
                            if(item instanceof Program) {
                                if(!bHeaderAddedPrograms)
                                {
                                    adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_NEXT_PROGRAMS)));
                                }
                                adapter.addItem((Program) item);
                                bHeaderAddedPrograms=true;
                            }
                            else
                            if(item instanceof APIEvent) {
                                if(!bHeaderAddedEvents)
                                {
                                    adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_NEXT_EVENTS)));
                                }
                                adapter.addItem((APIEvent) item);
                                bHeaderAddedEvents=true;
                            }
                        }

                        adapter.setListener(this);
                        rvView.setAdapter(adapter);
                    }
                    else
                        rvView.setVisibility(View.GONE);
                }
                break;
                // No explicit VISIBLE here because the Radio branch already set it above; the view
                // is hidden again when the first element is not a Podcast.
                case NewSliderLoader.PODCAST_TYPE:{
                    if(result.size()>0 && (result.get(0) instanceof Podcast))
                    {
                        NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();
                        adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_RELATED_PODCASTS)));
                        for(Podcast item:((List<Podcast>)result) ) {

                            adapter.addItem(item);
                        }

                        adapter.setListener(this);
                        rvView.setAdapter(adapter);
                    }
                    else
                        rvView.setVisibility(View.GONE);
                }
                break;
                // In this section a Music list is shown whole under "recently played", unlike the
                // Music playable branch, which shows only the tracks after the current one.
                case NewSliderLoader.MUSIC_TYPE:{
                    if(result.size()>0 && (result.get(0) instanceof SongHistory))
                    {
                        rvView.setVisibility(View.VISIBLE);
                        NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                        if(MyApplication.getInstance().getLastRadio()!=null)
                        {
                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_CURRENT_STATION)));
                            adapter.addItem(MyApplication.getInstance().getLastRadio());
                        }

                        adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_RECENTLY_PLAYED)));

                        for(SongHistory item:((List<SongHistory>)result) ) {
                                adapter.addItem(item);
                        }

                        adapter.setListener(this);
                        rvView.setAdapter(adapter);

                    }
                    else if(result.size()>0 && (result.get(0) instanceof  Music))
                    {

                        rvView.setVisibility(View.VISIBLE);
                        NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                        if(MyApplication.getInstance().getLastRadio()!=null)
                        {
                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_CURRENT_STATION)));
                            adapter.addItem(MyApplication.getInstance().getLastRadio());
                        }

                        adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_RECENTLY_PLAYED)));

                        for(Music item:((List<Music>)result) ) {
                            adapter.addItem(item);
                        }

                        adapter.setListener(this);
                        rvView.setAdapter(adapter);

                    }
                    else
                        rvView.setVisibility(View.GONE);
                }
                break;
                // Suggested radios are listed without any header.
                case NewSliderLoader.SUGESTIONS_TYPE:
                {
                    if(result.size()>0 && (result.get(0) instanceof  Radio))
                    {
                        rvView.setVisibility(View.VISIBLE);
                        NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                        for(Radio item:((List<Radio>)result) ) {
                            adapter.addItem(item);
                        }

                        adapter.setListener(this);
                        rvView.setAdapter(adapter);
                    }
                    else
                        rvView.setVisibility(View.GONE);
                }
                break;
                // Expects exactly one RadioDetail; each block below is added only when its field
                // is non-null and not blank, so a detail with no fields yields an empty adapter.
                case NewSliderLoader.INFO_TYPE:
                {
                    if(result.size()==1 && (result.get(0) instanceof  RadioDetail))
                    {

                        rvView.setVisibility(View.VISIBLE);

                        RadioDetail rd = (RadioDetail)result.get(0);

                        NewSliderRecyclerViewAdapter adapter = new NewSliderRecyclerViewAdapter();

                        if(rd.slogan!=null && !rd.slogan.trim().equals("")) {
                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_SLOGAN)));
                            // Html.fromHtml turns the markup into a Spanned, so the adapter
                            // receives styled text, not raw HTML.
                            adapter.addItem(Html.fromHtml(rd.slogan));
                        }

                        if(rd.description!=null && !rd.description.trim().equals("")) {
                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_GENERAL_DESCRIPTION)));
                            adapter.addItem(Html.fromHtml(rd.description));
                        }

                        if(rd.cities!=null)
                        {
                            if(rd.cities.size()>0)
                            {
                                // Joins cities as name(frequency) separated by "; ", e.g. two
                                // cities A at 98.1 and B at 101.5 give "A(98.1); B(101.5)". The
                                // first flag keeps a separator off the front.
                                boolean first=true;
                                StringBuilder citystring=new StringBuilder();

                                for(CityFrequency cf:rd.cities)
                                {
                                    if(!first)
                                        citystring.append("; ");

                                    citystring.append(cf.getName());
                                    citystring.append("(");
                                    citystring.append(cf.getFrequency());
                                    citystring.append(")");

                                    first=false;
                                }


                                adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_LOCATION)));
                                adapter.addItem(Html.fromHtml(citystring.toString()));
                            }
                        }

                        if(rd.website!=null && !rd.website.trim().equals("")) {
                            // Wrapped in an anchor so that fromHtml produces a link span whose
                            // visible text is the address itself.
                            String website="<a href=\""+rd.website+"\">"+rd.website+"</a>";

                            adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_SUGGESTION_WEBSITE_HINT)));
                            adapter.addItem(Html.fromHtml(website));
                        }

                        if(rd.socialUrls!=null)
                        {
                            if(rd.socialUrls.size()>0)
                            {

                                boolean bFirst=true;
                                StringBuilder socialstring=new StringBuilder();

                                // One anchor per SocialUrl, with the type as link text and the URL
                                // as target, separated by single spaces.
                                for(SocialUrl url:rd.socialUrls)
                                {
                                    if(!bFirst)
                                        socialstring.append(" ");

                                    socialstring.append("<a href=\"");
                                    socialstring.append((url.getUrl()));
                                    socialstring.append("\">");
                                    socialstring.append(url.getType());
                                    socialstring.append("</a>");
                                    bFirst=false;
                                }


                                adapter.addItem(new NewSliderRecyclerViewAdapter.SectionHeader(getResources().getString(R.string.TRANS_SOCIAL)));
                                adapter.addItem(Html.fromHtml(socialstring.toString()));                            }
                        }


                        adapter.setListener(this);
                        rvView.setAdapter(adapter);

                    }
                    else {
                        rvView.setVisibility(View.GONE);
                    }

                }
                break;
                }
        }

        // Drops cached view holders from any previous adapter before the new layout, then forces a
        // redraw and relayout.
        rvView.getRecycledViewPool().clear();
        rvView.invalidate();
        rvView.requestLayout();
    }
    /**
     * Overload used from onCreateView, where getView() is not yet set, so rvView is found in the
     * freshly inflated view.
     */
    private void buidViews(int SECTION_TYPE,View v)
    {
        rvView = (RecyclerView) v.findViewById(R.id.rv_items);

        buidViews(SECTION_TYPE);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param ItemNumber Parameter 1.
     * @return A new instance of fragment SectionPageFragment.
     */
    public static SectionPageFragment newInstance(int ItemNumber) {
        // The section type travels in the arguments bundle, which the framework keeps when it
        // recreates the fragment, and onCreate reads it from there.
        SectionPageFragment fragment = new SectionPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_TYPE, ItemNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Central forwarder for all adapter callbacks; taps are silently dropped while the fragment is
     * detached.
     */
    public void iteract(int iCommand,Object obj,View v,Radio radio)
    {
        if (mListener != null) {
            mListener.onFragmentInteraction(iCommand,obj,this,v,radio);
        }

    }

    @Override
    public void iteract(APIEvent event, View view) {

        // The playing item is passed along as the radio for event and program taps when it is a Radio.
        Radio radio = (MediaService.sService != null && MediaService.sService.getCurrentPlayable() instanceof Radio)
                ? (Radio)MediaService.sService.getCurrentPlayable()
                : null;

        iteract(COMMAND_EVENT_ITERACT,event,view,radio);
    }

    /**
     * Same as the event callback: the playing radio is attached only when the current playable is
     * a Radio.
     */
    @Override
    public void iteract(Program program, View view) {

        Radio radio = (MediaService.sService != null && MediaService.sService.getCurrentPlayable() instanceof Radio)
                ? (Radio)MediaService.sService.getCurrentPlayable()
                : null;

        iteract(COMMAND_PROGRAM_ITERACT,program,view,radio);
    }

    /**
     * Playable and podcast menu taps pass the tapped view but never a radio.
     */
    @Override
    public void iteract(Playable playable,View view)
    {
        iteract(COMMAND_PLAYABLE_MENU,playable,view,null);
    }
    @Override
    public void iteract(Podcast podcast,View view)
    {
        iteract(COMMAND_PODCAST_MENU,podcast,view,null);
    }

    /**
     * Opening a podcast and playing an item carry no view and no radio.
     */
    @Override
    public void open(Podcast item) {

        iteract(COMMAND_PODCAST_ITERACT,item,null,null);

    }


    @Override
    public void play(Playable currentPlayable)
    {
        iteract(COMMAND_PLAYABLE_ITERACT,currentPlayable,null,null);

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments come from newInstance.
     */
    public SectionPageFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast when the host does not implement the listener, because every rebuild depends
        // on getResultsForSection.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // -1 marks a missing argument. In that case mSectionType stays 0, which the Radio branch treats
        // as the podcast section.
        if (getArguments()!=null && getArguments().getInt(ARG_SECTION_TYPE,-1)!=-1) {
            mSectionType = getArguments().getInt(ARG_SECTION_TYPE);
        }

    }

    /**
     * Fetches the section data and builds the list directly on the inflated view, since getView()
     * returns null until this method returns.
     */
    @Override

    public View onCreateView(LayoutInflater newinflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= newinflater.inflate(R.layout.fragment_section_page, null, false);

        result=mListener.getResultsForSection(mSectionType);
        buidViews(mSectionType,view);

        return view;
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        result=null;
    }

    /**
     * Repeats the onStart work: refetches the list, installs a fresh LinearLayoutManager and
     * rebuilds, so returning to the fragment reflects the current playable.
     */
    @Override
    public void onResume() {

        super.onResume();

        result=mListener.getResultsForSection(mSectionType);

        rvView = (RecyclerView)getView().findViewById(R.id.rv_items);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getContext());
        rvView.setLayoutManager(rvLayoutManager);
        buidViews(mSectionType);


    }


    /**
     * Each start refetches data and resets the layout manager; buidViews then schedules the swap
     * to NpaLinearLayoutManager after layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        result=mListener.getResultsForSection(mSectionType);

        rvView = (RecyclerView)getView().findViewById(R.id.rv_items);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getContext());
        rvView.setLayoutManager(rvLayoutManager);
        buidViews(mSectionType);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * iCommand is one of the COMMAND_* codes; v and rad may be null, as open, play and the
         * menu callbacks show.
         */
        void onFragmentInteraction(int iCommand,Object id, SectionPageFragment sender,View v,Radio rad);
        /**
         * Called on every rebuild; returning null or an empty list hides the section.
         */
        List<?> getResultsForSection(int section);

    }

    // LinearLayoutManager without predictive item animations
    static class NpaLinearLayoutManager extends LinearLayoutManager
    {
        public NpaLinearLayoutManager(Context context) {
            super(context);
        }

        public NpaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public NpaLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Returning false makes RecyclerView skip the pre-layout pass it uses for predictive item
         * animations.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

}
