/*
 * A Callable that holds a builder, a list and a hasMore flag until call() runs. It then maps each
 * element with ModelMapper, collects the results in a new list and returns what
 * builder.buildMessage makes of them. Variant 0 reads the elements as Podcast objects and uses the
 * key "podcsts". Any other variant reads them as Song objects and uses "topsngs".
 */
package app.playback.model;

import kotlin.collections.CollectionsKt;

import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.data.objects.Song;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import mapping.ModelMapper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps a captured list into messages and hands them to the builder under a short key, passing hasMore
 * through unchanged.
 */
public final class PodcastListCallable implements Callable {
   // 0 sends podcasts, anything else sends top songs
   public final int variant;
   public final ChunkedMessageBuilder builder;
   public final List items;
   public final boolean hasMore;

   public PodcastListCallable(ChunkedMessageBuilder builder, List items, boolean hasMore, int variant) {
      this.variant = variant;
      this.builder = builder;
      this.items = items;
      this.hasMore = hasMore;
   }

   @Override
   public final Object call() {
      if (this.variant != 0) {
         ChunkedMessageBuilder builder = this.builder;
         Iterable songs = this.items;
         boolean hasMore = this.hasMore;
         Intrinsics.checkNotNullParameter(builder, "this$0");
         Intrinsics.checkNotNullParameter(songs, "$topSongs");
         // The list's own size presizes the result; 10 applies only when the Iterable is not a
         // Collection.
         int capacity = CollectionsKt.collectionSizeOrDefault(songs, 10);
         ArrayList messages = new ArrayList(capacity);
         Iterator iterator = songs.iterator();

         while(iterator.hasNext()) {
            // A non-Song element throws ClassCastException and ends the call before buildMessage
            // runs.
            messages.add(ModelMapper.map((Song)iterator.next()));
         }

         return builder.buildMessage("topsngs", messages, hasMore);
      } else {
         ChunkedMessageBuilder builder = this.builder;
         Iterable podcasts = this.items;
         boolean hasMore = this.hasMore;
         Intrinsics.checkNotNullParameter(builder, "this$0");
         Intrinsics.checkNotNullParameter(podcasts, "$podcasts");
         int capacity = CollectionsKt.collectionSizeOrDefault(podcasts, 10);
         ArrayList messages = new ArrayList(capacity);
         Iterator iterator = podcasts.iterator();

         while(iterator.hasNext()) {
            // The same holds here for any element that is not a Podcast.
            messages.add(ModelMapper.map((Podcast)iterator.next()));
         }

         return builder.buildMessage("podcsts", messages, hasMore);
      }
   }
}
