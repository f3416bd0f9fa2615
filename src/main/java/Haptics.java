import javax.microedition.lcdui.*;

/**
 * An animation set of the players, named by texts 441 to 450 (slot i is text 441 + i). The art is
 * not part of the project: each set's frames are a placeholder figure drawn here, a player's for
 * slots 0 to 8 and the ball's for slot 9, so the match and its replay show where things are.
 */
final class Haptics {
    /** The frames of each slot, drawn by the replay through the recorded slot number. */
    static SpriteSheet[] frames;
    int index;
    /** The set's values; the first is the pace the match clock and stats start from. */
    int[] values;
    static Haptics[] pool;

    /** Loads the set of this slot: its placeholder frames and its values. */
    int load(String name) {
        if (Haptics.frames == null) {
            Haptics.frames = new SpriteSheet[10];
            for (int i = 0; i < 10; ++i) {
                Haptics.frames[i] = i == 9 ? figure(4, 4, 0xFFFFFF, 0) : figure(6, 9, 0xF0D0A0, 0x202020);
            }
        }
        this.values = new int[] { 30 };
        return this.index;
    }

    /** A placeholder figure: a filled oval of the colour with an outline. */
    static SpriteSheet figure(int w, int h, int color, int outline) {
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                int dx = 2 * x + 1 - w;
                int dy = 2 * y + 1 - h;
                int r = dx * dx * h * h + dy * dy * w * w;
                int edge = w * w * h * h;
                if (r <= edge) {
                    rgb[y * w + x] = 0xFF000000 | (r > edge * 2 / 3 ? outline : color);
                }
            }
        }
        return new SpriteSheet(Image.createRGBImage(rgb, w, h, true), w, h);
    }
}
