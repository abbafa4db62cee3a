/** Holds two character buffers and related state for an input entry */
final class TextInputState {
    int cursor;
    SpriteImage owner;
    int length;
    public char[] nameBuffer;
    public char[] valueBuffer;
    public short flags;
    public short state;
    public Flag flag;

    public TextInputState() {
        this.flag = new Flag();
        this.nameBuffer = new char[16];
        this.valueBuffer = new char[16];
        reset();
    }

    /**
     * Clears length, owner, flags, state and the flag value, but leaves cursor and both buffers
     * untouched, so buffer contents stay and are simply overwritten on reuse.
     */
    final void reset() {
        this.length = 0;
        this.owner = null;
        this.flags = 0;
        this.state = 0;
        this.flag.value = false;
    }
}
