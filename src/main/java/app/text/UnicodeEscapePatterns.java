/*
 * Holds one precompiled regex matching a backslash, 'u' and four hex digits.
 */
package app.text;

import java.util.regex.Pattern;

/**
 * Компилированные паттерны Unicode escape.
 */
public final class UnicodeEscapePatterns {
  public static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
}
