/*
 * Wraps a string and renders it between angle brackets; value x prints as <x>, and a null value
 * prints as <null>.
 */
package unnamed;

public final class Label {
  public final String value;

  public Label(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return new StringBuilder().append("<").append(this.value).append(">").toString();
  }
}
