/*
 * A Callable that builds a "playitm" command. Its data holds the item's id, its type mapped by
 * ModelMapper.mapType, the play, fav and haserr flags as 1 or 0, and the volume. The command is
 * first serialized with title and song left empty to measure its fixed size. Each text that is too
 * long is then cut, and both texts are written into the data object, which is already nested in
 * the returned command. The playback controller is refreshed before the cut.
 */
package app.playback.model;

import java.util.concurrent.Callable;

import mapping.ModelMapper;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

public final class PlayItemCallable implements Callable {
   public final boolean fav;
   public final long id;
   public final boolean play;
   public final String song;
   public final String title;
   public final int type;
   public final int vol;
   public final boolean withError;
   public final ChunkedMessageBuilder builder;

   /**
    * Title and song must be non-null: call() checks them first and throws otherwise.
    */
   public PlayItemCallable(ChunkedMessageBuilder builder, long id, int type, boolean play, boolean fav, int vol, boolean withError, String title, String song) {
      this.builder = builder;
      this.id = id;
      this.type = type;
      this.play = play;
      this.fav = fav;
      this.vol = vol;
      this.withError = withError;
      this.title = title;
      this.song = song;
   }

   @Override
   public final Object call() {
      ChunkedMessageBuilder builder = this.builder;
      long id = this.id;
      int type = this.type;
      int vol = this.vol;
      String title = this.title;
      String song = this.song;
      Intrinsics.checkNotNullParameter(builder, "this$0");
      Intrinsics.checkNotNullParameter(title, "$title");
      Intrinsics.checkNotNullParameter(song, "$song");
      JsonObject data = new JsonObject();
      // Empty placeholders make the later length count include the keys and quotes of title and
      // song, but not their text.
      data.addProperty("title", "");
      data.addProperty("id", id);
      data.addProperty("type", ModelMapper.mapType(type));
      int play;
      if (this.play) {
         play = 1;
      } else {
         play = 0;
      }

      data.addProperty("play", play);
      int fav;
      if (this.fav) {
         fav = 1;
      } else {
         fav = 0;
      }

      data.addProperty("fav", fav);
      data.addProperty("vol", vol);
      data.addProperty("song", "");
      int hasError;
      if (this.withError) {
         hasError = 1;
      } else {
         hasError = 0;
      }

      data.addProperty("haserr", hasError);
      JsonObject command = new JsonObject();
      command.addProperty("cmd", "playitm");
      command.add("data", data);
      int length = command.toString().length();
      builder.playbackController.refresh();
      // room left in the message with empty texts, shared between title and song
      int limit = (850 - length) / 4 / 2;
      String shortTitle;
      // The check compares the length with limit, and the cut keeps limit - 1 code points. For
      // example, if the empty command is 250 characters, limit is (850 - 250) / 4 / 2 = 75. A
      // title of 76 or more characters becomes its first 74 code points plus '…'.
      if (title.length() > limit) {
         StringBuilder titleBuilder = new StringBuilder();
         // offsetByCodePoints(limit, -1) moves back one code point from index limit, so a
         // character made of a surrogate pair is never split at the end of the cut.
         String cut = title.substring(0, Math.min(title.length(), title.offsetByCodePoints(limit, -1)));
         Intrinsics.checkNotNullExpressionValue(cut, "this as java.lang.String\u2026ing(startIndex, endIndex)");
         titleBuilder.append(cut);
         // The ellipsis is a single char, so a cut title is at most limit characters long.
         titleBuilder.append('\u2026');
         shortTitle = titleBuilder.toString();
      } else {
         shortTitle = title;
      }

      String shortSong;
      // The song gets the same limit as the title, not whatever room a short title leaves unused.
      if (song.length() > limit) {
         StringBuilder songBuilder = new StringBuilder();
         String cut = song.substring(0, Math.min(song.length(), song.offsetByCodePoints(limit, -1)));
         Intrinsics.checkNotNullExpressionValue(cut, "this as java.lang.String\u2026ing(startIndex, endIndex)");
         songBuilder.append(cut);
         songBuilder.append('\u2026');
         shortSong = songBuilder.toString();
      } else {
         shortSong = song;
      }

      // addProperty replaces the empty placeholders. Because data is already nested inside
      // command, the returned command carries the final texts.
      data.addProperty("title", shortTitle);
      data.addProperty("song", shortSong);
      return command;
   }
}
