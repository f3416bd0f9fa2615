import javax.microedition.lcdui.*;

final class SpriteSheet {
    void draw(Graphics a0, int a1, int a2, boolean a3, boolean a4, int a5, int a6) { }
    void draw(Graphics a0, int a1, int a2, int a3, int a4) { }
    void draw(Graphics a0, int a1, int a2, int a3, int a4, int a5, int a6) { }
    void draw(Graphics a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { }
    void drawFacing(Graphics a0, int a1, int a2, boolean a3, int a4, int a5, int a6) { }
    void drawFrame(Graphics a0, int a1, int a2, int a3, int a4) { }
    static SpriteSheet[] sheets;
    int[] width;
}
