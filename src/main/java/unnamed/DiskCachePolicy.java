/*
 * Five fixed strategies decide whether fetched source data and transformed results are written to
 * disk, given where a result came from. A caller picks one constant and queries it. The two
 * is...Cacheable flags say what a policy may store at all, while shouldCacheData and
 * shouldCacheTransformed decide for each load. None of the constants holds any state.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

/** Fixed policies answering, per {@link DataSource} and {@link ImageState}, what gets cached. */
public abstract class DiskCachePolicy {
  /**
   * Stores both kinds: raw data only when it was fetched from REMOTE, and any result not already
   * served from the resource disk cache or memory, whatever the other arguments are. Example: a
   * LOCAL result gives true.
   */
  public static final DiskCachePolicy ALL =
      new DiskCachePolicy() {
        @Override
        public boolean isDataCacheable() {
          return true;
        }

        @Override
        public boolean isResourceCacheable() {
          return true;
        }

        @Override
        public boolean shouldCacheData(final DataSource dataSource) {
          return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean shouldCacheTransformed(
            final boolean hasResourceForImage,
            final DataSource dataSourceOfResultResource,
            final ImageState imageState) {
          return dataSourceOfResultResource != DataSource.RESOURCE_DISK_CACHE
              && dataSourceOfResultResource != DataSource.MEMORY_CACHE;
        }
      };

  /**
   * Disables disk caching entirely; every query returns false, whatever the arguments.
   */
  public static final DiskCachePolicy NONE =
      new DiskCachePolicy() {
        @Override
        public boolean isDataCacheable() {
          return false;
        }

        @Override
        public boolean isResourceCacheable() {
          return false;
        }

        @Override
        public boolean shouldCacheData(final DataSource dataSource) {
          return false;
        }

        @Override
        public boolean shouldCacheTransformed(
            final boolean hasResourceForImage,
            final DataSource dataSourceOfResultResource,
            final ImageState imageState) {
          return false;
        }
      };

  /**
   * Caches raw data only, from every source except the data disk cache and memory, so REMOTE,
   * LOCAL and RESOURCE_DISK_CACHE inputs are written; transformed results never are.
   */
  public static final DiskCachePolicy DATA =
      new DiskCachePolicy() {
        @Override
        public boolean isDataCacheable() {
          return true;
        }

        @Override
        public boolean isResourceCacheable() {
          return false;
        }

        @Override
        public boolean shouldCacheData(final DataSource dataSource) {
          return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean shouldCacheTransformed(
            final boolean hasResourceForImage,
            final DataSource dataSourceOfResultResource,
            final ImageState imageState) {
          return false;
        }
      };

  /**
   * Opposite of DATA: never stores raw data, and writes results by the same rule ALL uses for
   * transformed output.
   */
  public static final DiskCachePolicy RESOURCE =
      new DiskCachePolicy() {
        @Override
        public boolean isDataCacheable() {
          return false;
        }

        @Override
        public boolean isResourceCacheable() {
          return true;
        }

        @Override
        public boolean shouldCacheData(final DataSource dataSource) {
          return false;
        }

        @Override
        public boolean shouldCacheTransformed(
            final boolean hasResourceForImage,
            final DataSource dataSourceOfResultResource,
            final ImageState imageState) {
          return dataSourceOfResultResource != DataSource.RESOURCE_DISK_CACHE
              && dataSourceOfResultResource != DataSource.MEMORY_CACHE;
        }
      };

  /**
   * Same data rules as ALL; differs only in shouldCacheTransformed.
   */
  public static final DiskCachePolicy AUTOMATIC =
      new DiskCachePolicy() {
        @Override
        public boolean isDataCacheable() {
          return true;
        }

        @Override
        public boolean isResourceCacheable() {
          return true;
        }

        @Override
        public boolean shouldCacheData(final DataSource dataSource) {
          return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean shouldCacheTransformed(
            final boolean hasResourceForImage,
            final DataSource dataSourceOfResultResource,
            final ImageState imageState) {
          // Requires the TRANSFORMED state plus either a LOCAL result, or a result read from the
          // data disk cache when a resource already exists. Example: (false, LOCAL, TRANSFORMED)
          // gives true, (false, DATA_DISK_CACHE, TRANSFORMED) gives false, and (true, REMOTE,
          // TRANSFORMED) gives false.
          return ((hasResourceForImage && dataSourceOfResultResource == DataSource.DATA_DISK_CACHE)
                  || dataSourceOfResultResource == DataSource.LOCAL)
              && imageState == ImageState.TRANSFORMED;
        }
      };

  /**
   * Whether this policy may write results at all; true here doesn't mean shouldCacheTransformed
   * accepts every call.
   */
  public abstract boolean isResourceCacheable();

  public abstract boolean isDataCacheable();

  public abstract boolean shouldCacheData(final DataSource dataSource);

  public abstract boolean shouldCacheTransformed(
      final boolean hasResourceForRawImage,
      final DataSource dataSourceOfResultResource,
      final ImageState imageState);
}
