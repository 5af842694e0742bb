/*
 * A pool that keeps nothing: getBitmap allocates a new Bitmap each time, release recycles it
 * immediately, and the memory hooks have nothing to clear.
 */
package unnamed;

import android.graphics.Bitmap;

public class SimpleBitmapPool implements BitmapPool {
  @Override
  public void clearMemory() {}

  @Override
  public void trimMemory(final int level) {}

  @Override
  public Bitmap createBitmap(final int width, final int height, final Bitmap.Config config) {
    return Bitmap.createBitmap(width, height, config);
  }

  @Override
  public Bitmap getBitmap(final int width, final int height, final Bitmap.Config config) {
    return createBitmap(width, height, config);
  }

  @Override
  public void release(final Bitmap bitmap) {
    // The caller must not use the bitmap afterwards; null throws.
    bitmap.recycle();
  }
}
