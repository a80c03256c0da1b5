/*
 * Holds one string; toString wraps it in angle brackets, so "a" prints as "<a>".
 */
package tree.refcount;

public final class BracketedString {
  public final String value;

  public BracketedString(final String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "<" + value + '>';
  }
}
