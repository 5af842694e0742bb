/*
 * Channel base that passes only the enabled flag to ChannelState; options are not stored here.
 */
package unnamed;

public abstract class ChannelBase extends ChannelState {
    public ChannelBase(boolean enabled, ChannelOptions options) {
        super(enabled);
    }
}
