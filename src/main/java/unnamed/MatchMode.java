/*
 * Three match modes, EXACT, INEXACT and AUTOMATIC, carrying no data or behavior.
 */
package unnamed;

public enum MatchMode
{
  EXACT,  INEXACT,  AUTOMATIC;
  
  private MatchMode() {}
}
