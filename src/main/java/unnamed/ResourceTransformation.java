package unnamed;

import com.bumptech.glide.load.engine.Resource;

/** Turns a resource into another one. */
public interface ResourceTransformation {
    Resource transform(Resource resource, RequestOptions options);
}
