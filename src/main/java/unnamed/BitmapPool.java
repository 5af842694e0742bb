package unnamed;

import android.graphics.Bitmap;

/** Hands out bitmaps and takes them back. */
public interface BitmapPool {
    void clearMemory();

    void trimMemory(int level);

    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    void release(Bitmap bitmap);
}
