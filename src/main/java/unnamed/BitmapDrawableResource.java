/*
 * Wraps a resource that holds a Bitmap so that it is handed out as a BitmapDrawable bound to the
 * given Resources. Size, initialization and recycling pass through to the delegate. get builds a
 * new drawable around the delegate's bitmap on every call.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapDrawableResource implements Resource, Initializable {
    private final Resource delegate;
    private final Resources resources;

    private BitmapDrawableResource(Resources resources, Resource delegate) {
        this.resources = Checks.requireNonNull(resources);
        this.delegate = Checks.requireNonNull(delegate);
    }

    /**
     * A null delegate yields null instead of a wrapper, so callers can pass an absent resource
     * straight through without checking it first.
     */
    public static Resource create(Resources resources, Resource delegate) {
        return delegate == null ? null : new BitmapDrawableResource(resources, delegate);
    }

    @Override
    public Class getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // The delegate's get result must be a Bitmap, or this cast throws ClassCastException.
        return new BitmapDrawable(this.resources, (Bitmap)this.delegate.get());
    }

    @Override
    public int getSize() {
        return this.delegate.getSize();
    }

    @Override
    public void initialize() {
        // Initialization is forwarded only when the delegate supports it; otherwise this method
        // does nothing.
        if (this.delegate instanceof Initializable) {
            ((Initializable)this.delegate).initialize();
        }

    }

    @Override
    public void recycle() {
        this.delegate.recycle();
    }
}
