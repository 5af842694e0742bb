/*
 * Holds one static ObjectPool, constructed with 128, whose new instances are 4096-byte arrays.
 */
package unnamed;

public abstract class BufferPool
{
    private static final Pool pool = new ObjectPool(128) {
        @Override
        protected byte[] newInstance()
        {
            return new byte[4096];
        }
    };

    public static final Pool getPool(){return pool;}
}
