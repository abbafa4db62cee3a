/** State container for a channel */
final class ChannelState {
    /** The attached Channel, or null */
    Channel channel;
    int bufferOffset;
    int slotIndex;
    public int sampleCount;
    Flag playHead = new Flag();
    Flag loopHead = new Flag();
    public int sampleRate;

    /**
     * Starts unattached with slot and offset at zero; sampleCount and sampleRate keep their
     * default of zero.
     */
    public ChannelState() {
        this.channel = null;
        this.slotIndex = 0;
        this.bufferOffset = 0;
    }

    final boolean isAttached() {
        if (this.channel != null) {
            return true;
        }
        return false;
    }

    /**
     * Clears the channel's active flag before dropping the reference, so the channel is not left
     * marked active once unlinked; does nothing when unattached.
     */
    public final void detach() {
        if (this.channel != null) {
            this.channel.active = false;
            this.channel = null;
        }
    }
}
