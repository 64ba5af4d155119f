/*
 * Serves as a mapping function that turns a Song lookup result into a MetadataResponse. It
 * combines the song's fields with the raw metadata string, the country code and the request date
 * captured when the mapper was created. A null subtitle or preview URL becomes "", while title and
 * image URL pass through as given.
 */
package app.metadata;

import com.garlano.mytunerlib.data.objects.Song;

import java.util.Date;

import app.schedule.MetadataResponse;
import qp.r_2;

import zk.f_2;

public final class MetadataMapper implements f_2 {
    public final String countryCode;
    public final AppleMetadataSource owner;
    public final String rawMetadata;
    public final Date requestDate;

    public MetadataMapper(AppleMetadataSource appleMetadataSource, String rawMetadata, String countryCode, Date requestDate) {
        this.owner = appleMetadataSource;
        this.rawMetadata = rawMetadata;
        this.countryCode = countryCode;
        this.requestDate = requestDate;
    }

    @Override
    public final Object apply(Object obj) {
        AppleMetadataSource appleMetadataSource = this.owner;
        String rawMetadata = this.rawMetadata;
        String countryCode = this.countryCode;
        Date requestDate = this.requestDate;
        Song song = (Song) obj;
        r_2.i(appleMetadataSource, "this$0");
        r_2.i(rawMetadata, "$rawMetadata");
        r_2.i(countryCode, "$countryCode");
        r_2.i(requestDate, "$requestDate");
        r_2.i(song, "appleMusic");
        // The subtitle fills the first MetadataResponse argument, the same slot MessageHandler
        // fills with the artist name.
        String subtitle = song.subtitle;
        if (subtitle == null) {
            subtitle = "";
        }
        String title = song.title;
        String imageUrl = song.imageUrl;
        // The song id goes into the slot that holds the iTunes song id in MessageHandler's
        // mapping.
        long id = song.id;
        String previewUrl = song.previewUrl;
        if (previewUrl == null) {
            previewUrl = "";
        }
        // rawMetadata fills the metadata slot, and requestDate is the date supplied at
        // construction, not the time of mapping.
        return new MetadataResponse(subtitle, title, imageUrl, rawMetadata, id, previewUrl, countryCode, requestDate);
    }
}
