package unnamed;

/**
 * Base of the matrices: their size.
 */
public abstract class AbstractMatrix
{
  protected int rowCount;
  protected int columnCount;

  public int getRowCount()
  {
    return this.rowCount;
  }

  public int getColumnCount()
  {
    return this.columnCount;
  }
}
