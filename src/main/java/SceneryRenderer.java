import javax.microedition.lcdui.*;

/**
 * The scenery beside the pitch in the scenes before the match and after a goal (the benches, the
 * tunnel): a frame of its sheet drawn at a screen place. The art is a blank placeholder.
 */
final class SceneryRenderer {
    static SpriteSheet sheet;
    static int kind;
    static int frame;

    /**
     * Makes a 32 by 24 blank sheet on the first draw, so scenery can be drawn before anything sets
     * a sheet.
     */
    static void drawAt(int x, int y, boolean mirror) {
        if (SceneryRenderer.sheet == null) {
            SceneryRenderer.sheet = SpriteSheet.blank(32, 24);
        }
        // kind plus frame is passed as the frame, so select(4, 1) asks for frame 5.
        SceneryRenderer.sheet.draw(GameState.graphics, x, y, mirror, false, SceneryRenderer.kind + SceneryRenderer.frame, 0);
    }

    static void reset() {
        SceneryRenderer.kind = 0;
        SceneryRenderer.frame = 0;
    }

    static void select(int kind, int frame) {
        SceneryRenderer.kind = kind;
        SceneryRenderer.frame = frame;
    }
}
