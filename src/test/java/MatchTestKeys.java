import org.microemu.MIDletBridge;

/** Holds a key down for a while, as a thumb on the keypad does. */
final class MatchTestKeys {
    /**
     * The pause after release lets the game see the key go up before the next key.
     */
    static void hold(int keyCode, long ms) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Phone.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Phone.sleep(100);
    }
}
