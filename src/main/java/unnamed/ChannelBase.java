package unnamed;

public abstract class ChannelBase extends ChannelState {
    public ChannelBase(boolean z, ChannelOptions options) {
        super(z);
    }
}
