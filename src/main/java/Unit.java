import javax.microedition.lcdui.*;

class Unit extends Assets {
    static Unit activeUnit;
    static int aimDX;
    static int aimDY;
    static int aimX;
    static int aimY;
    static Unit backupUnit;
    static int blinkDeadline;
    static int cooldown;
    static int counter;
    static int dirX;
    static int dirY;
    static int directionOf(int a0, int a1) { return 0; }
    static int directionTo(int a0, int a1) { return 0; }
    static Unit focusUnit;
    static int fromY;
    static Assets highlight;
    static int mode;
    static Object[] pathCache;
    static boolean[] pathValid;
    static int phase;
    static int phaseTick;
    static int power;
    static int rank;
    static Unit secondUnit;
    static Unit[] selectedPair;
    static Unit selectedUnit;
    static int selectionTicks;
    static void setAim(int a0, int a1) { }
    static void setAim(int a0, int a1, int a2) { }
    static void setDirection(int a0, int a1) { }
    static void setVelocity(int a0, int a1, int a2) { }
    static int size;
    static boolean skipping;
    static boolean stopRecorded;
    static boolean stopped;
    static Unit target;
    static int targetIndex;
    static int toY;
    static Unit trailUnit;
}
