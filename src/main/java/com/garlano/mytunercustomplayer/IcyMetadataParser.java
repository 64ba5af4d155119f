/*
 * Pulls the stream title out of an ICY metadata string: the text after StreamTitle=' up to the
 * first '; (matched case-insensitively), trimmed, or an empty string when nothing matches.
 */
package com.garlano.mytunercustomplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataParser {

    public static String parseMetadata(String metadata) {
        String pattern = "StreamTitle='(.*?)';";
        String title = "";

        Pattern regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(metadata);

        if (matcher.find() && matcher.groupCount() > 0) {
            title = matcher.group(1);
        }
        return title.trim();
    }

    private IcyMetadataParser() {
    }
}
