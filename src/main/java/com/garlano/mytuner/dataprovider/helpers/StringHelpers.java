package com.garlano.mytuner.dataprovider.helpers;

import java.text.Normalizer;

/**
 * Text helpers for local search.
 */
public class StringHelpers {

    /** "São Paulo" gives "Sao Paulo": letters keep their base form, combining marks are dropped. */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
