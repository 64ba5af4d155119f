package com.garlano.ituner.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.natives.AdvancedNativeAd;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.FavoritesReorderActivity;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.ui.view.DragNDropDeleteUndoListView;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

/** A station made a favourite shows in the home favourites list and reaches the server, and stays a favourite when played. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void aFavouriteStationIsListedAndSynced() throws Exception {
        StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        DaoSession session = MyApplication.getInstance().getDaoSession();

        Radio jazz = Radio.get(session, 1003);
        assertTrue(UserSelectedEntity.toggleAsFavoriteAndSync(context, session, null, jazz));

        Bundle favourites = new Bundle();
        favourites.putString(FavoriteEntity.BUNDLE_LIST_TYPE_ARG, FavoriteEntity.TYPE_FAVORITES);
        List<FavoriteEntityItem> home = new FavoriteEntity(new String[]{FavoriteEntity.TYPE_FAVORITES}, new int[]{0}, "")
                .getEntityItems(context, favourites);
        assertEquals(1, home.size());
        assertEquals("Big Apple Jazz", home.get(0).getTitle(context).toString());

        // The app syncs in the background; the server's list, as a later sync answers it, then holds the station.
        APIResponse.Favorites server = API.syncFavorites(session, null);
        for (int i = 0; i < 50 && server.mFavorites.isEmpty(); i++) {
            Thread.sleep(100);
            server = API.syncFavorites(session, null);
        }
        assertEquals(1, server.mFavorites.size());
    }

    /** What the home list of that type shows of the given kinds: titles (with subtitles if asked). */
    private static List<String> listed(Context context, String listType, int[] kinds, boolean subtitles) {
        Bundle list = new Bundle();
        list.putString(FavoriteEntity.BUNDLE_LIST_TYPE_ARG, listType);
        List<String> titles = new java.util.ArrayList<>();
        for (FavoriteEntityItem item : new FavoriteEntity(new String[]{listType}, kinds, "").getEntityItems(context, list)) {
            titles.add(item.getTitle(context) + (subtitles ? " - " + item.getSubTitle(context) : ""));
        }
        return titles;
    }

    /** Whether the shared stub server still lists a favourite that a test took off, after up to five seconds of syncs. */
    private static boolean stillOnServer(DaoSession session, Predicate<APIResponse.FavoritesElement> favourite) throws InterruptedException {
        boolean left = true;
        for (int i = 0; i < 50 && (left = API.syncFavorites(session, null).mFavorites.stream().anyMatch(favourite)); i++) {
            Thread.sleep(100);
        }
        return left;
    }

    private static List<String> listed(Context context, String listType) {
        return listed(context, listType, new int[]{UserSelectedEntity.TYPE_RADIO, UserSelectedEntity.TYPE_PODCAST}, false);
    }

    /** Two favourite stations; one is played from a link (the player service makes it a recent): both are still favourites. */
    @Test
    public void aFavouritePlayedStaysAFavouriteBesideItsRecent() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav");
        DaoSession session = MyApplication.getInstance().getDaoSession();
        UserSelectedEntity.deleteAllFavorites(process.app, session);
        UserSelectedEntity.createFavoriteAndSync(process.app, session, null, Radio.get(session, 1001));
        UserSelectedEntity.createFavoriteAndSync(process.app, session, null, Radio.get(session, 1003));

        process.playStationLink(1001);

        assertEquals(List.of("Radio Lisboa Pop"), listed(process.app, FavoriteEntity.TYPE_RECENTS));
        assertEquals(List.of("Big Apple Jazz", "Radio Lisboa Pop"), listed(process.app, FavoriteEntity.TYPE_FAVORITES).stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    /**
     * A song favourite the server keeps (as after a reinstall) comes back when the launcher's main screen starts the
     * update service: the song is looked up in the music store (the stub server's), and listed with its artist.
     */
    @Test
    public void aSongFavouriteOnTheServerIsLookedUpInTheStore() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess();
        Intent main = process.startFromSplash(null);
        assertEquals(BottomBarMainActivity.class.getName(), main.getComponent().getClassName());
        DaoSession session = MyApplication.getInstance().getDaoSession();
        Music song = new Music();
        song.setId(5001L);
        API.addFavorite(session, null, song, 0);
        for (int i = 0; i < 50 && API.syncFavorites(session, null).mFavorites.stream().noneMatch(f -> f.mMusicId == 5001); i++) {
            Thread.sleep(100);
        }

        boolean left = true;
        try {
            process.bindPlayerService();
            Robolectric.buildActivity(BottomBarMainActivity.class, main).setup();
            process.deliverCommands();
            int[] songs = {UserSelectedEntity.TYPE_MUSIC};
            for (int i = 0; i < 100 && listed(process.app, FavoriteEntity.TYPE_FAVORITES, songs, false).isEmpty(); i++) {
                LegacyTestProcess.idle(300);
            }
            assertEquals(List.of("Summer Lights - The Tides"), listed(process.app, FavoriteEntity.TYPE_FAVORITES, songs, true));
        } finally { // off the shared stub server again: the later tests' update services would look it up too
            API.removeFavorite(session, null, song);
            left = stillOnServer(session, f -> f.mMusicId == 5001);
        }
        assertFalse("the removal never reached the server", left);
    }

    /** The free build's main screen from the launcher, with four favourites: the home favourites list them with the in-house ad at position 3. */
    @Test
    public void theFreeBuildsFavouritesShowTheInHouseAdAtPositionThree() throws Exception {
        Context app = RuntimeEnvironment.getApplication(); // a free build: the flavour the manifest names
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("manifest_key_app_def_free", true);
        LegacyTestProcess process = new LegacyTestProcess();
        Intent main = process.startFromSplash(null);
        DaoSession session = MyApplication.getInstance().getDaoSession(); // starred once the device is registered
        for (long id = 1001; id <= 1004; id++) UserSelectedEntity.createFavoriteAndSync(process.app, session, null, Radio.get(session, id));
        boolean left = true;
        try {
            process.bindPlayerService();
            BottomBarMainActivity screen = Robolectric.buildActivity(BottomBarMainActivity.class, main).setup().get();
            ((View) LegacyTestProcess.find(screen.findViewById(R.id.tabs), "Favourites").getParent()).performClick();
            RecyclerView list = null; // the shown page's (its visible hint, as the app tells the user's page): the pages left by the jump stay until the scroll ends
            for (int i = 0; i < 100 && (list == null || list.findViewHolderForAdapterPosition(3) == null); i++) {
                LegacyTestProcess.idle(100);
                for (Fragment page : screen.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint()) list = page.getView().findViewById(R.id.rv_items_favorites);
                }
            }
            for (String station : new String[]{"Radio Lisboa Pop", "Porto Noticias", "Big Apple Jazz", "LA Pop Hits"}) {
                assertTrue(station, LegacyTestProcess.find(list, station) != null);
            }
            View ad = list.findViewHolderForAdapterPosition(3).itemView;
            assertTrue(ad instanceof AdvancedNativeAd);
            assertEquals("FEWS", ((TextView) ad.findViewById(R.id.appinstall_headline)).getText().toString());
            assertEquals(View.GONE, ad.findViewById(R.id.loading_overlay).getVisibility());
        } finally { // off the shared stub server again, for the other tests of this device
            for (long id = 1001; id <= 1004; id++) UserSelectedEntity.deleteFavoriteAndSync(process.app, session, null, Radio.get(session, id));
            left = stillOnServer(session, f -> f.mRadioId >= 1001 && f.mRadioId <= 1004);
        }
        assertFalse("a removal never reached the server", left);
    }

    /** Five favourite stations reordered on a short screen: the first, dragged, is dropped on the upper part of the second row shown, the list scrolled half a row, and lands there. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void aStationDroppedInAListScrolledHalfARowLandsOnTheRowUnderTheDrop() throws Exception {
        StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        DaoSession session = MyApplication.getInstance().getDaoSession();
        for (long id = 1001; id <= 1005; id++) UserSelectedEntity.createFavorite(context, session, Radio.get(session, id));
        FavoritesReorderActivity screen = Robolectric.buildActivity(FavoritesReorderActivity.class,
                new Intent(context, FavoritesReorderActivity.class).putExtra("ORDERWHAT", "RADIO")).setup().get();
        DragNDropDeleteUndoListView list = screen.findViewById(R.id.ddlist);
        List<String> order = rows(list);

        list.startDrag(list.getChildAt(0));
        int row = list.getChildAt(0).getHeight();
        list.setSelectionFromTop(1, -row / 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getFirstVisiblePosition());
        ClipData dragged = ClipData.newPlainText("", "0");
        list.onDrag(list, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setY(row * 3 / 4f).setClipData(dragged).build());
        list.onDrag(list, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build());

        order.add(2, order.remove(0));
        assertEquals(order, rows(list));
    }

    /** The titles of the reorder list's rows, in order. */
    private static List<String> rows(DragNDropDeleteUndoListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView26)).getText().toString());
        }
        return titles;
    }
}
