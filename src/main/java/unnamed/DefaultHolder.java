/*
 * Final, empty BaseHolder subclass with only a public no-argument constructor.
 */
package unnamed;

public final class DefaultHolder
  extends BaseHolder
{
  public DefaultHolder() {}
}
