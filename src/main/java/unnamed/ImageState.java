package unnamed;

/** Which form of an image an encoder writes to the disk cache. */
public enum ImageState {
    /** The data as it was fetched. */
    SOURCE,
    /** The decoded and transformed resource. */
    TRANSFORMED,
    /** Nothing. */
    NONE
}
