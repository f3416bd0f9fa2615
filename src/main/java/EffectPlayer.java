import javax.microedition.lcdui.*;

final class EffectPlayer {
    static void clearEffects() { }
    static void flushEffects() { }
    static void play(int a0, int a1, int a2, int a3) { }
    static void playCue(int a0) { }
    static void playCueFor(int a0, int a1) { }
    static void playEffect(int a0) { }
    static void playEffect(int a0, BattleState a1, int a2, int a3) { }
    static void playEffect(int a0, int a1, int a2, boolean a3) { }
    static void playEffect(int a0, int a1, int a2, int a3) { }
    static void playEffect(int a0, int a1, int a2, int a3, int a4) { }
    static void playMusic(int a0) { }
    static void reset() { }
    static int spawnLeader(int a0) { return 0; }
    static int spawnUnit(int a0, int a1, int a2, int a3) { return 0; }
    static void stopEffects(int a0) { }
    static void update() { }
    static void updateEffects() { }
}
