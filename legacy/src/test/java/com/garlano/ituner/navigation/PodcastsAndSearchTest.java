/*
 * Checks the podcast, episode, download and search entities against the stub server's Portuguese
 * catalogue. Before each test the server is started, the database is set up again and Portugal
 * becomes the default country. Downloaded episodes are simulated by creating the
 * podcastId_episodeId.mp3 file that downloadFile names in the public podcasts folder. The
 * downloads list and episode playback then read that file. Search runs one entity query per list
 * type, and the list type is chosen through the Bundle.
 */
package com.garlano.ituner.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.garlano.ituner.navigation.entities.DownloadPodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Podcasts of the country with their episodes, and the search tab's station and podcast lists, from the server. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsAndSearchTest {
    private Context context;

    @Before
    public void portugal() throws Exception {
        // Started anew for every test, not once per class as the other navigation tests do.
        StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        Preferences.setDefaultCountryCode("PT");
    }

    private List<String> titles(List<? extends NavigationEntityItem> items) {
        List<String> titles = new ArrayList<>();
        for (NavigationEntityItem item : items) {
            titles.add(item.getTitle(context).toString());
        }
        return titles;
    }

    @Test
    public void theCountrysPodcastsOpenOnTheirEpisodes() {
        // The expected order is the order the server returns for Portugal.
        List<Podcast> podcasts = new PodcastEntity().getEntityItems(context, null);
        assertEquals(List.of("Tech Talk", "Code Hour"), titles(podcasts));

        PodcastEpisodeEntity episodes = new PodcastEpisodeEntity();
        // No parent list is given, and the first podcast acts as the row, so its episodes are
        // listed.
        episodes.setFilters(null, podcasts.get(0));
        assertEquals(List.of("Phones of the year", "Home networks"), titles(episodes.getEntityItems(context, null)));
    }

    /** The downloads list reads the podcasts folder: a file of another name there (".nomedia") leaves the episode listed. */
    @Test
    public void aDownloadedEpisodeIsListedBesideAnotherFile() throws Exception {
        Podcast podcast = new PodcastEntity().getEntityItems(context, null).get(0);
        PodcastEpisode episode = API.getPodcastEpisodes(podcast).get(0);
        File saved = downloadFile(podcast, episode);
        // An empty file is enough for the downloads list, which only looks at names in the folder.
        saved.createNewFile();
        // A second file whose name doesn't match podcastId_episodeId.mp3 must not add a row or
        // drop the episode.
        new File(saved.getParentFile(), ".nomedia").createNewFile();

        assertEquals(List.of(episode.mTitle), titles(new DownloadPodcastEntity().getEntityItems(context, null)));
    }

    /** An episode played after its download opens the file the download saved (podcastId_episodeId.mp3), not its stream. */
    @Test
    public void aDownloadedEpisodePlaysFromItsFile() throws Exception {
        Podcast podcast = new PodcastEntity().getEntityItems(context, null).get(0);
        PodcastEpisode episode = API.getPodcastEpisodes(podcast).get(0);
        File saved = downloadFile(podcast, episode);
        // Three bytes are written so the descriptor's length can be checked as exactly 3, with
        // offset 0 since the whole file is the media.
        java.nio.file.Files.write(saved.toPath(), new byte[]{1, 2, 3});

        assertNotNull(episode.getFileDescriptor(context, 0));
        assertEquals(0, episode.getFileDescriptorOffset());
        assertEquals(3, episode.getFileDescriptorLength());
        saved.delete();
    }

    @Test
    public void searchListsStationsAndPodcastsSeparately() {
        Bundle radios = new Bundle();
        radios.putString(SearchEntity.BUNDLE_LIST_ARG, SearchEntity.TYPE_RADIO);
        // The same SearchEntity type serves both lists; the Bundle's list argument decides whether
        // stations or podcasts come back for the query.
        assertEquals(List.of("Porto Noticias"), titles(new SearchEntity("noticias").getEntityItems(context, radios)));

        Bundle podcasts = new Bundle();
        podcasts.putString(SearchEntity.BUNDLE_LIST_ARG, SearchEntity.TYPE_PODCAST);
        assertEquals(List.of("Code Hour"), titles(new SearchEntity("code").getEntityItems(context, podcasts)));
    }

    /** A podcast met only in the server's home rows (the phone's home tabs, the TV's rows) opens on its episodes by its id. */
    @Test
    public void aHomeRowPodcastOpensOnItsEpisodes() throws Exception {
        // The cache is cleared so the podcast is known only from the home response, not from an
        // earlier lookup in this process.
        API.sPodcastCache.clear();
        // get() blocks until the home tabs have arrived.
        APIResponse.Home home = API.getHomeTabs(null, "PT", "en_US", null, null).get();
        Podcast podcast = null;
        for (APIResponse.HomeTab tab : home.mTabs) {
            for (APIResponse.HomeTabItem item : tab.mTabItems) {
                // Keeps the first podcast met across all tabs in order; later ones are skipped
                // once one is found.
                if (item.mPodcast != null && podcast == null) podcast = item.mPodcast;
            }
        }

        PodcastEpisodeEntity episodes = new PodcastEpisodeEntity();
        episodes.setFilters(null, podcast);
        // The episode list's title comes from the podcast found in the home row, here the first
        // podcast in the home tabs.
        assertEquals("Tech Talk", episodes.getTitle(context));
        assertEquals(List.of("Phones of the year", "Home networks"), titles(episodes.getEntityItems(context, null)));
    }

    /** The file a download of the episode is saved as, podcastId_episodeId.mp3 in the podcasts folder, which is made. */
    private static File downloadFile(Podcast podcast, PodcastEpisode episode) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS), "myTuner/podcasts");
        folder.mkdirs();
        // For example, podcast id 7 and episode id 12 give the file 7_12.mp3.
        return new File(folder, podcast.getId() + "_" + episode.mId + ".mp3");
    }
}
