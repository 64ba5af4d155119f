/*
 * A Callable that, when run, maps each captured Radio through ModelMapper into a new list. It
 * returns what builder.buildMessage produces for that list under the key "topstatns", with the
 * captured hasMore flag.
 */
package app.playback.model;

import kotlin.collections.CollectionsKt;

import com.garlano.mytunerlib.data.objects.Radio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import mapping.ModelMapper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each element must be a Radio, or the loop throws ClassCastException. An empty list is still sent
 * under "topstatns", with hasMore unchanged.
 */
public final class TopStationsCallable implements Callable {
   public final ChunkedMessageBuilder builder;
   public final List topStations;
   public final boolean hasMore;

   /**
    * The list is stored by reference, so elements added to it before call() runs are included.
    */
   public TopStationsCallable(ChunkedMessageBuilder builder, List topStations, boolean hasMore) {
      this.builder = builder;
      this.topStations = topStations;
      this.hasMore = hasMore;
   }

   @Override
   public final Object call() {
      ChunkedMessageBuilder builder = this.builder;
      Iterable stations = this.topStations;
      boolean hasMore = this.hasMore;
      Intrinsics.checkNotNullParameter(builder, "this$0");
      Intrinsics.checkNotNullParameter(stations, "$topStations");
      // Presized from the list's size; 10 is used only for an Iterable that is not a Collection.
      int capacity = CollectionsKt.collectionSizeOrDefault(stations, 10);
      ArrayList messages = new ArrayList(capacity);
      Iterator iterator = stations.iterator();

      while(iterator.hasNext()) {
         messages.add(ModelMapper.map((Radio)iterator.next()));
      }

      return builder.buildMessage("topstatns", messages, hasMore);
   }
}
