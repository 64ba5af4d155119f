/*
 * Reads the whole stream into one string, parses it as HTML and turns each audio element into a
 * playlist entry passed to the wrapper. An element's address comes from its src attribute, then
 * href, then its text. Only values that pass the URL check after trimming become entries. Each
 * entry is numbered from a static counter shared by every parser instance.
 */
package app.parser;

import androidx.lifecycle.MultiRoleWrapper;

import dom.HtmlElement;

import html.HtmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import parsing.BaseParser;

import playlist.PlaylistEntry;

import text.StringJoinUtil;

import urls.UrlUtils;

public final class PlaylistParser extends BaseParser {
    /**
     * Shared running track number; nothing shown resets it, so numbering carries on across streams
     * and instances.
     */
    public static int trackCount;

    @Override
    public final void parseStream(InputStream inputStream, MultiRoleWrapper multiRoleWrapper) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String str = "";
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                str = StringJoinUtil.join(str, readLine);
            } else {
                // The stream is closed only once readLine returns null, that is, after all input
                // has been joined and before parsing starts.
                inputStream.close();
                Iterator<HtmlElement> it2 = HtmlParser.parseHtml(str).select("audio").iterator();
                while (true) {
                    if (it2.hasNext()) {
                        HtmlElement next = it2.next();
                        String str2 = next.attr("src");
                        if (str2.isEmpty()) {
                            str2 = next.attr("href");
                        }
                        // fall back to the element's text when there is no src or href
                        if (str2.isEmpty()) {
                            str2 = next.text();
                        }
                        PlaylistEntry playlistEntry = new PlaylistEntry();
                        // The trimmed value is used both for the check and for the stored uri, so
                        // surrounding whitespace from the element text never reaches the entry.
                        if (UrlUtils.isValidUrl(str2.trim())) {
                            playlistEntry.put("uri", str2.trim());
                            // The counter is bumped before it is stored, so the first valid entry
                            // gets track "1"; if the counter is 3, the next entry gets "4".
                            int i10 = trackCount + 1;
                            trackCount = i10;
                            playlistEntry.put("track", String.valueOf(i10));
                            multiRoleWrapper.addItem(playlistEntry);
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
