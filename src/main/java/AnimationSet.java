import javax.microedition.lcdui.*;

/**
 * An animation set of the players and the ball, named by texts 441 to 450 (slot i is text
 * 441 + i). Its resource holds the set's values; the art is not part of the project, so the
 * frames of every slot are blank placeholders of a player's size (the ball's for slot 9).
 */
final class AnimationSet {
    /** The frames of each slot, drawn by the replay through the recorded slot number. */
    static SpriteSheet[] frames;
    int index;
    /** The set's values; the first is the pace the match clock and stats start from. */
    int[] values;
    static AnimationSet[] pool;

    /** Loads the set of the resource of that name: a count of values, then the values, a byte each. */
    int load(String name) {
        // The frames are built once, on the first load of any set, and all later sets share them.
        if (AnimationSet.frames == null) {
            AnimationSet.frames = new SpriteSheet[10];
            for (int i = 0; i < 10; ++i) {
                AnimationSet.frames[i] = i == 9 ? SpriteSheet.blank(4, 4) : SpriteSheet.blank(6, 9);
            }
        }
        byte[] data = Navigator.loadData("/" + name, null);
        this.values = new int[data[0]];
        for (int i = 0; i < this.values.length; ++i) {
            // The mask reads each value as 0 to 255; a plain byte would turn values over 127
            // negative.
            this.values[i] = data[1 + i] & 0xFF;
        }
        // The set's own index is returned as it stood, because loading never changes it.
        return this.index;
    }
}
