/*
 * Checks four match rules by setting the game's static state by hand and then calling one step of
 * its own code: the end of a shoot-out, the match clock, the direction and aim helpers, and the
 * replay's walk over its ring buffer. quiet boots the game, waits until the teams exist, and puts
 * a fresh ball, camera and shoot-out tables in place, so each test that calls it starts from known
 * state. The direction test needs none of this. The tests that set gameMode put it back to 0
 * before they end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules the match rests on, run on the game's own classes while the game waits on its main menu. */
public class MatchRulesTest {
    /** Teams, ball and the shoot-out's tables, with the game out of the match. */
    static void quiet() {
        Phone.boot();
        // The loading screen has made the teams (step 3).
        Phone.waitFor(() -> GameState.loadStep > 3);
        // Putting the game on the main menu screen and sleeping briefly lets its running loop
        // settle there before the test drives the match code itself.
        GameState.screenId = 101;
        Phone.sleep(150);
        // New objects replace the ball and camera, so no position left from an earlier match
        // carries over.
        Assets.focus = Assets.defaultTarget = new Assets();
        Assets.camera = new Assets();
        BattleState.turnHistory = new boolean[10];
        BattleState.selectedFlags = new boolean[10];
    }

    @Test
    public void theShootOutEndsOnlyWhenTheTrailingSideCanNoLongerDraw() {
        quiet();
        GameState.gameMode = 99;
        GameState.frameCount = 10;
        BattleState.frameLimit = 0;
        BattleState.phase = 0;
        // Side 0 scored kicks 0, 2 and 4; side 1 missed 1 and 3 and now misses kick 5.
        boolean[] kicks = { true, false, true, false, true };
        System.arraycopy(kicks, 0, BattleState.turnHistory, 0, 5);
        BattleState.turnCount = 5;
        BattleState.side = 1;
        BattleState.playerSide = 1;
        BattleState.ownTurn = false;
        GameStateUpdater.updateState();
        // Side 0 has 3 goals. Side 1 has 0 after missing kick 5, with only kicks 7 and 9 left, so
        // it can reach at most 2 and the shoot-out ends.
        assertEquals(9, BattleState.phase);
        // Had side 1 scored kick 1, it could still draw: the kicks go on with side 0.
        quiet();
        GameState.frameCount = 10;
        BattleState.frameLimit = 0;
        BattleState.phase = 0;
        System.arraycopy(new boolean[] { true, true, true, false, true }, 0, BattleState.turnHistory, 0, 5);
        BattleState.turnCount = 5;
        BattleState.side = 1;
        BattleState.playerSide = 1;
        BattleState.ownTurn = false;
        GameStateUpdater.updateState();
        // With kick 1 scored, side 1 has 1 goal and two kicks left, so it can still reach 3. Play
        // therefore passes to side 0 for kick 6.
        assertEquals(8, BattleState.phase);
        assertEquals(0, BattleState.side);
        assertEquals(6, BattleState.turnCount);
        GameState.gameMode = 0;
    }

    @Test
    public void theClockWarnsFromTheLastMinutesAndStopsThePeriodAtItsLimit() {
        quiet();
        BattleState.phase = 0;
        GameState.menuActive = false;
        GameState.stage = 0;
        GameState.gameMode = 1;
        GameState.timeLimit = 45;
        GameState.durationMs = 5400000;
        GameState.timerPaused = false;
        GameState.timerAlarm = false;
        GameState.lastTickMs = System.currentTimeMillis();
        // At 44:30 of a 45-minute period the clock shows minute 44 and gives no warning yet.
        GameState.elapsedMs = 44 * 60000 + 30000;
        GameHud.updateTimer();
        assertEquals(44, GameState.minutes);
        assertFalse(GameState.timerAlarm);
        // At 45:20 the period is past its limit. The clock is held at 45:00 and paused, and the
        // phase becomes 9.
        GameState.elapsedMs = 45 * 60000 + 20000;
        GameHud.updateTimer();
        assertTrue(GameState.timerAlarm);
        assertEquals(45, GameState.minutes);
        assertEquals(0, GameState.seconds);
        assertTrue(GameState.timerPaused);
        assertEquals(9, BattleState.phase);
        GameState.gameMode = 0;
        BattleState.phase = 0;
    }

    @Test
    public void directionsAndAimsOfTheSeparationHelpers() {
        assertTrue(UnitAiHelper.isAdjacentDirection(0, 7));
        assertTrue(UnitAiHelper.isAdjacentDirection(7, 0));
        assertFalse(UnitAiHelper.isAdjacentDirection(0, 2));
        assertTrue(UnitAiHelper.isWideDirection(1, 7));
        assertFalse(UnitAiHelper.isWideDirection(0, 3));
        // For (1000, 100), 1000·5 > 100·12, so the vector counts as horizontal and points right
        // (2). For (-1000, 1000) neither axis dominates, which gives down-left (5).
        assertEquals(2, Unit.directionTo(1000, 100));
        assertEquals(5, Unit.directionTo(-1000, 1000));
        assertEquals(0, Unit.directionTo(0, -5));
        // Direction 4 is (0, 256), so the aim is (0, 1536·256 >> 8) = (0, 1536).
        Unit.setAim(1536, 4);
        assertEquals(0, Unit.aimDX);
        assertEquals(1536, Unit.aimDY);
        assertEquals(0, UnitAiHelper.countStepsToTarget(512, 0, 0, 100, 0));
        int steps = UnitAiHelper.countStepsToTarget(512, 0, 0, 51200, 0);
        assertTrue(steps > 50 && steps < 100);
    }

    @Test
    public void theReplayStepsChunkByChunkAcrossTheEndOfTheRing() {
        quiet();
        GameState.ring = new short[1290];
        GameState.tempBuffer = new short[200];
        // Two chunks of 100 entries, the first from 1250 wrapping to 60, the second up to 160.
        for (int start : new int[] { 1250, 60 }) {
            GameState.ring[start] = 100;
            GameState.ring[(start + 99) % 1290] = 100;
        }
        GameState.playPos = GameState.readPos = 1250;
        GameState.writePos = 160;
        GameState.chunkCount = 0;
        GameState.stopping = true;
        assertFalse(HudRenderer2.stepReplay());
        assertEquals(60, GameState.readPos);
        assertFalse(HudRenderer2.stepReplay());
        assertEquals(160, GameState.readPos);
        // readPos now equals writePos, so the replay reports that it has finished and clears
        // stopping.
        assertTrue(HudRenderer2.stepReplay());
        assertFalse(GameState.stopping);
    }
}
