/*
 * Holds one string setting under a string key; both are null without arguments.
 */
package database.entities;

public final class SettingsEntry {
  public String key;
  public String value;

  public SettingsEntry(
          String key,
          String value) {
    this.key = key;
    this.value = value;
  }

  public SettingsEntry() {
  }
}
