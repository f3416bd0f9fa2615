import javax.microedition.lcdui.*;

class Assets extends MapObject {
    static Assets avatar;
    static Assets camera;
    static void centerOn(int a0, int a1) { }
    static int count;
    static Assets current;
    static Assets cursorSprite;
    static Assets defaultTarget;
    static Assets dialog;
    static Assets[] drawOrder;
    static int easeStep;
    static Assets effect;
    static Assets[] entities;
    static int entityCount;
    static boolean flagH;
    static boolean flagSprite;
    static Assets focus;
    static boolean freezeInput;
    static boolean hasSkip() { return false; }
    static boolean hasSpecial;
    static Assets hud;
    static boolean markerHidden;
    static int markerState;
    static int markerX;
    static int markerY;
    static void setPalette(int a0, int a1) { }
    static Assets skipSprite;
    static boolean skipUpdate;
    static int spawnX;
    static int spawnY;
    static Assets spriteA;
    static Assets spriteB;
    static Assets spriteC;
    static int spriteCount;
    static Assets spriteD;
    static Assets[] sprites;
    static Unit[] units;
    static Assets viewport;
    static int visibleCount;
}
