import javax.microedition.lcdui.*;

final class Haptics {
    static SpriteSheet[] frames;
    static int index;
    static int load(String a0) { return 0; }
    static Haptics[] pool;
    static int[] values;
}
