/*
 * Wraps a single string in a final public field set only by the constructor.
 */
package app.dispatch2;

public final class Holder {

  public final String value;

  public Holder(String value) {
    this.value = value;
  }
}
