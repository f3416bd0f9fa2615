import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into equal frames, laid out row by row. The art of the game is not part of the
 * project, so the sheets are blank placeholders of the frame size: drawing them shows nothing.
 */
final class SpriteSheet {
    /** The sheets drawn by number (sheet 4 holds the small status icons). */
    static SpriteSheet[] sheets;
    /** The width of each frame. */
    int[] width;
    private final Image image;
    private final int frameWidth;
    private final int frameHeight;

    SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Only whole frames count, so a 70 by 50 image cut into 32 by 24 frames gives 2 columns by
        // 2 rows, 4 frames; the edge strips are never drawn.
        int frames = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
        this.width = new int[frames];
        for (int i = 0; i < frames; ++i) {
            this.width[i] = frameWidth;
        }
    }

    /** A blank (transparent) placeholder sheet of one frame of the given size. */
    static SpriteSheet blank(int frameWidth, int frameHeight) {
        return new SpriteSheet(Image.createRGBImage(new int[frameWidth * frameHeight], frameWidth, frameHeight, true), frameWidth, frameHeight);
    }

    /** Draws a frame with its top left corner at x, y; bit 1 of flags mirrors it. */
    void drawFrame(Graphics g, int frame, int flags, int x, int y) {
        int frames = this.width.length;
        // Wraps any frame number into 0 to frames - 1, negatives too: with 4 frames, -1 gives 3
        // and 9 gives 1.
        int f = (frame % frames + frames) % frames;
        int columns = this.image.getWidth() / this.frameWidth;
        // Frames run row by row: with 2 columns, frame 5 is column 1, row 2.
        g.drawRegion(this.image, f % columns * this.frameWidth, f / columns * this.frameHeight, this.frameWidth, this.frameHeight,
                (flags & 1) != 0 ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws a frame at x, y with transform flags. */
    void draw(Graphics g, int frame, int x, int y, int flags) {
        drawFrame(g, frame, flags, x, y);
    }

    /** Draws a frame at x, y; the palette and colour arguments have no use on a blank sheet. */
    void draw(Graphics g, int frame, int x, int y, int flags, int palette, int color) {
        drawFrame(g, frame, flags, x, y);
    }

    /** Draws a frame with flags at x, y; see draw. */
    void draw(Graphics g, int frame, int flags, int x, int y, int palette, int color, int unused) {
        drawFrame(g, frame, flags, x, y);
    }

    /** Draws frame of a figure at x, y, mirrored or flipped. */
    void draw(Graphics g, int x, int y, boolean mirror, boolean flip, int frame, int unused) {
        // Draws the sheet's top left frame. Mirror plus flip is a 180 degree turn, and flip alone
        // is a mirror turned 180, which is an upside-down image.
        g.drawRegion(this.image, 0, 0, this.frameWidth, this.frameHeight,
                mirror ? (flip ? javax.microedition.lcdui.game.Sprite.TRANS_ROT180 : javax.microedition.lcdui.game.Sprite.TRANS_MIRROR)
                        : (flip ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180 : 0), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws the figure facing the side of player, mirrored when asked. */
    void drawFacing(Graphics g, int x, int y, boolean mirror, int palette, int tint, int player) {
        // The player number goes in as the frame; the palette and tint have no effect here.
        draw(g, x, y, mirror, false, player, 0);
    }
}
