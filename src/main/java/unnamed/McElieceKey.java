package unnamed;

import java.io.Serializable;

public final class McElieceKey
        implements Serializable
{

    private final int rank;
    /**
     * The constructor keeps the caller's array as is, while getPayload hands out a copy.
     */
    private final byte[] payload;

    protected McElieceKey(int rank, byte[] payload)
    {
        this.rank = rank;
        this.payload = payload;
    }

    @Override
    protected McElieceKey clone()
    {
        // Builds the clone from getPayload rather than the field directly.
        return new McElieceKey(this.getRank(), this.getPayload());
    }

    /**
     * Returns a copy of the key payload.
     *
     * @return The key payload
     */
    public byte[] getPayload()
    {
        return ByteArrays.copy(payload);
    }

    /**
     * Returns the rank.
     *
     * @return rank The rank
     */
    public int getRank()
    {
        return rank;
    }

}
