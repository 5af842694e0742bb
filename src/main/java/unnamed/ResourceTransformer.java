package unnamed;

import android.content.res.Resources;

import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link ResourceTransformation} that uses the given {@link Resources} to create a {@link
 * BitmapDrawableResource}.
 */
public class ResourceTransformer implements ResourceTransformation {
  private final Resources resources;

  public ResourceTransformer(final Resources resources) {
    this.resources = Checks.checkNotNull(resources);
  }

  @Override
  public Resource transform(final Resource resource, final RequestOptions options) {
    return BitmapDrawableResource.create(resources, resource);
  }
}
