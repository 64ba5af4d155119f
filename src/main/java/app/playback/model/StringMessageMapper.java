/*
 * An RxJava function that maps each JSON command to the Completable source returned by playById on
 * the builder's playback controller, passing it the command's compact JSON text.
 */
package app.playback.model;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every variant runs the same steps, so variant does not change the result. The value must be a
 * JsonObject, or the cast throws ClassCastException.
 */
public final class StringMessageMapper implements Function<Object, CompletableSource> {
   public final int variant;
   public final ChunkedMessageBuilder builder;

   /**
    * Only the builder is kept, and its playbackController field is read anew on each apply().
    */
   public StringMessageMapper(ChunkedMessageBuilder builder, int variant) {
      this.variant = variant;
      this.builder = builder;
   }

   @Override
   public final CompletableSource apply(Object value) {
      int variant = this.variant;
      // The branches cover variant 0, variant 1 and any other value, including negatives.
      if (variant != 0) {
         if (variant != 1) {
            ChunkedMessageBuilder builder = this.builder;
            JsonObject message = (JsonObject)value;
            // The null checks run before the controller is read, so a null builder or message
            // throws here.
            Intrinsics.checkNotNullParameter(builder, "this$0");
            Intrinsics.checkNotNullParameter(message, "it");
            PlaybackController controller = builder.playbackController;
            // Gson's toString() writes the whole object, including nested members, as one line of
            // JSON.
            String text = message.toString();
            Intrinsics.checkNotNullExpressionValue(text, "it.toString()");
            return controller.playById(text);
         } else {
            ChunkedMessageBuilder builder = this.builder;
            JsonObject message = (JsonObject)value;
            Intrinsics.checkNotNullParameter(builder, "this$0");
            Intrinsics.checkNotNullParameter(message, "it");
            PlaybackController controller = builder.playbackController;
            String text = message.toString();
            Intrinsics.checkNotNullExpressionValue(text, "it.toString()");
            return controller.playById(text);
         }
      } else {
         ChunkedMessageBuilder builder = this.builder;
         JsonObject message = (JsonObject)value;
         Intrinsics.checkNotNullParameter(builder, "this$0");
         Intrinsics.checkNotNullParameter(message, "it");
         PlaybackController controller = builder.playbackController;
         String text = message.toString();
         Intrinsics.checkNotNullExpressionValue(text, "it.toString()");
         return controller.playById(text);
      }
   }
}
