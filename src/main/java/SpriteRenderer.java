import javax.microedition.lcdui.*;

final class SpriteRenderer {
    static SpriteRenderer defaultRenderer;
    static SpriteRenderer mainRenderer;
    int palette;
    void play(int a0, boolean a1) { }
    void reset() { }
    SpriteSheet sprite;
    static SpriteSheet sprites;
}
