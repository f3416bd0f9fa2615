import javax.microedition.lcdui.*;

final class SceneryRenderer {
    static void drawAt(int a0, int a1, boolean a2) { }
    static void reset() { }
    static void select(int a0, int a1) { }
}
