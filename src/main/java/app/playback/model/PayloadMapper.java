/*
 * An RxJava function that serializes a JSON command with toString() and returns the Completable
 * source that the builder's playback controller produces for that text, without changing it.
 */
package app.playback.model;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both variants pass the command's full text to playbackController.playById. The value must be a
 * JsonObject, or the cast throws.
 */
public final class PayloadMapper implements Function<Object, CompletableSource> {
   public final int variant;
   public final ChunkedMessageBuilder builder;

   /**
    * Only the builder is stored, and its playbackController is looked up each time apply() runs.
    */
   public PayloadMapper(ChunkedMessageBuilder builder, int variant) {
      this.variant = variant;
      this.builder = builder;
   }

   @Override
   public final CompletableSource apply(Object value) {
      int variant = this.variant;
      if (variant != 0) {
         ChunkedMessageBuilder builder = this.builder;
         JsonObject message = (JsonObject)value;
         // A null builder or message throws here, before the controller is touched.
         Intrinsics.checkNotNullParameter(builder, "this$0");
         Intrinsics.checkNotNullParameter(message, "it");
         PlaybackController controller = builder.playbackController;
         // Gson's toString() writes the command as compact JSON with no added whitespace.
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
   }
}
