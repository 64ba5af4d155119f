/*
 * A Callable that, when run, turns a captured list into JSON messages and hands them with the
 * captured hasMore flag to builder.buildMessage, returning whatever that call builds. Variant 0
 * treats the list as favorites, maps each entry through ModelMapper and uses the key "favs". Any
 * other variant treats it as podcast episodes, builds each message by hand and uses "podcsteps".
 * The list is stored by reference and read only when call() runs, so changes made to it before
 * then are included.
 */
package app.playback.model;

import kotlin.collections.CollectionsKt;

import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import mapping.ModelMapper;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

public final class FavoritesCallable implements Callable {
   // 0 sends favorites, anything else sends podcast episodes
   public final int variant;
   public final ChunkedMessageBuilder builder;
   public final List items;
   public final boolean hasMore;

   public FavoritesCallable(ChunkedMessageBuilder builder, List items, boolean hasMore, int variant) {
      this.variant = variant;
      this.builder = builder;
      this.items = items;
      this.hasMore = hasMore;
   }

   @Override
   public final Object call() {
      if (this.variant != 0) {
         ChunkedMessageBuilder builder = this.builder;
         Iterable episodes = this.items;
         boolean hasMore = this.hasMore;
         Intrinsics.checkNotNullParameter(builder, "this$0");
         Intrinsics.checkNotNullParameter(episodes, "$episodes");
         // Presizes the result list: a List reports its own size, and 10 is only the fallback for
         // an Iterable that is not a Collection.
         int capacity = CollectionsKt.collectionSizeOrDefault(episodes, 10);
         ArrayList messages = new ArrayList(capacity);
         Iterator iterator = episodes.iterator();

         while(iterator.hasNext()) {
            PodcastEpisode episode = (PodcastEpisode)iterator.next();
            JsonObject message = new JsonObject();
            message.addProperty("id", episode.getId());
            message.addProperty("name", episode.getTitle());
            // Every episode is tagged with type 3, whatever its own data. The id and name come
            // from getId() and getTitle().
            message.addProperty("type", 3);
            messages.add(message);
         }

         return builder.buildMessage("podcsteps", messages, hasMore);
      } else {
         ChunkedMessageBuilder builder = this.builder;
         Iterable favorites = this.items;
         boolean hasMore = this.hasMore;
         Intrinsics.checkNotNullParameter(builder, "this$0");
         Intrinsics.checkNotNullParameter(favorites, "$favorites");
         int capacity = CollectionsKt.collectionSizeOrDefault(favorites, 10);
         ArrayList messages = new ArrayList(capacity);
         Iterator iterator = favorites.iterator();

         while(iterator.hasNext()) {
            // Entries must be UserSelectedEntity objects, or the cast throws ClassCastException
            // partway through the list and buildMessage is never called.
            UserSelectedEntity entity = (UserSelectedEntity)iterator.next();
            messages.add(ModelMapper.map(entity));
         }

         return builder.buildMessage("favs", messages, hasMore);
      }
   }
}
