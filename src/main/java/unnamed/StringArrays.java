/*
 * Maps a string key to a string array. A key that matches one of ten stored keys in lookup's
 * switch gets one of eleven shared empty arrays. A null key gets a fresh empty array, and any
 * other key comes back wrapped in a one-element array. One key's result also depends on the
 * device's API level.
 */
package unnamed;

import android.os.Build;

import okio.internal.G;

public abstract class StringArrays
{
  /**
   * Set once in the static block from G.a; lookup compares keys against them with equals.
   */
  public static final String keyA;
  public static final String keyB;
  public static final String keyC;
  public static final String keyD;
  public static final String keyE;
  public static final String keyF;
  public static final String keyG;
  public static final String keyH;
  public static final String keyI;
  public static final String keyJ;
  /**
   * Empty arrays that lookup hands out; every caller of a matched key gets the same shared
   * instance.
   */
  private static final String[] emptyA;
  private static final String[] emptyB;
  private static final String[] emptyC;
  private static final String[] emptyD;
  private static final String[] emptyE;
  private static final String[] emptyF;
  private static final String[] emptyG;
  private static final String[] emptyH;
  private static final String[] emptyI;
  private static final String[] emptyJ;
  private static final String[] emptyK;
  
  public static String[] lookup(String key)
  {
    // A null key yields a new empty array rather than one of the shared ones.
    if (key == null) {
      return new String[0];
    }
    // keys are matched by hash first, then by equality
    switch (key.hashCode()) {
    case 604302142: 
      if (key.equals(keyA)) {
        return emptyA;
      }
      break;
    case 1980544805: 
      if (key.equals(keyB)) {
        return emptyB;
      }
      break;
    case 215175251: 
      if (key.equals(keyC)) {
        return emptyC;
      }
      break;
    case -1611296843: 
      if (key.equals(keyD)) {
        return emptyD;
      }
      break;
    case 1856013610: 
      if (key.equals(keyE)) {
        return emptyE;
      }
      break;
    case 76105038: 
      if (key.equals(keyF)) {
        // keyF's result depends on the device: below API level 26 (Android O) it returns emptyG,
        // otherwise emptyF.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? emptyG : emptyF;
      }
      break;
    case -1596608551: 
      // From here on each array name runs one letter ahead of its key, from keyG returning emptyH
      // through keyJ returning emptyK.
      if (key.equals(keyG)) {
        return emptyH;
      }
      break;
    case 82233: 
      if (key.equals(keyH)) {
        return emptyI;
      }
      break;
    case -1166291365: 
      if (key.equals(keyI)) {
        return emptyJ;
      }
      break;
    case 140654183: 
      if (key.equals(keyJ)) {
        return emptyK;
      }
      break;
    // An unlisted hash, or a hash match whose equals check fails, falls through to the wrapping
    // return below.
    default: 
      break;
    }
    // An unmatched key comes back as a new one-element array holding the key itself.
    return new String[] { key };
  }
  /**
   * Runs once at class load, before lookup can be called, filling the keys from G.a and the arrays
   * with new zero-length arrays.
   */
  static
  {
    keyA = G.a(new byte[] {}, new byte[] {});
    keyB = G.a(new byte[] {}, new byte[] {});
    keyC = G.a(new byte[] {}, new byte[] {});
    keyD = G.a(new byte[] {}, new byte[] {});
    keyE = G.a(new byte[] {}, new byte[] {});
    keyF = G.a(new byte[] {}, new byte[] {});
    keyG = G.a(new byte[] {}, new byte[] {});
    keyH = G.a(new byte[] {}, new byte[] {});
    keyI = G.a(new byte[] {}, new byte[] {});
    keyJ = G.a(new byte[] {}, new byte[] {});
    emptyA = new String[0];
    emptyB = new String[0];
    emptyC = new String[0];
    emptyD = new String[0];
    emptyE = new String[0];
    emptyF = new String[0];
    emptyG = new String[0];
    emptyH = new String[0];
    emptyI = new String[0];
    emptyJ = new String[0];
    emptyK = new String[0];
  }
}
