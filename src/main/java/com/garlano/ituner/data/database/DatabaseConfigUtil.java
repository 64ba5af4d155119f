/*
 * Command-line entry point that writes the OrmLite table configuration file for the model classes
 * into res/raw as ormlite_config.txt, the resource DatabaseHelper passes to its OrmLite base
 * class. It runs as a plain Java program, and because the output path is relative it must be
 * started from the directory that contains iTunerLib.
 */
package com.garlano.ituner.data.database;

import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.data.objects.CityObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.GenreObject;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.OperationObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RadiosCitiesObject;
import com.garlano.ituner.data.objects.RadiosGenresObject;
import com.garlano.ituner.data.objects.RecordObject;
import com.garlano.ituner.data.objects.SettingObject;
import com.garlano.ituner.data.objects.StateObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfigUtil extends OrmLiteConfigUtil{

    /**
     * All 18 persisted classes; a class left out gets no entry in the generated config file, so
     * every new table class must be added here before the file is regenerated.
     */
    public static final Class<?>[] MODELS = {
            AppPlaybackEventsObject.class,
            AppSearchEventsObject.class,
            AppUsageEventsObject.class,
            BundledMusic.class,
            CityObject.class,
            CountryObject.class,
            GenreObject.class,
            MusicObject.class,
            OperationObject.class,
            PodcastObject.class,
            RadioObject.class,
            RadiosCitiesObject.class,
            RadiosGenresObject.class,
            RecordObject.class,
            SettingObject.class,
            StateObject.class,
            StreamObject.class,
            UserSelectedEntitiesObject.class
    };

    public static void main(String[] args) throws Exception {
        // Overwrites the config file each run; it must be rerun after any change to the fields of
        // a listed class.
        writeConfigFile(new File("iTunerLib/src/main/res/raw/ormlite_config.txt"), MODELS);
    }
}
