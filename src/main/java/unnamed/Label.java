package unnamed;

public final class Label {
  public final String value;

  public Label(String value) {
    this.value = value;
  }

  @Override
  public String toString() {

    String result = new StringBuilder().append("<").append((String) this.value).append(">").toString();
    return result;
  }
}
