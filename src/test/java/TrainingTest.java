import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The training (131): each drill from the menus by keys to its end and back to the drills. */
public class TrainingTest {
    /** Main menu, Game Modes, Competitions, Training, the drill of row, two teams, and the set-up's left soft key. */
    static void startDrill(int row) {
        MenuTest.mainMenu();
        // Each step moves down step[0] rows, selects, and then expects screen step[1].
        for (int[] step : new int[][] { { 1, 137 }, { 1, 2012 }, { 3, 131 }, { row, 103 } }) {
            MenuTest.down(step[0]);
            MenuTest.fire();
            MenuTest.at(step[1]);
        }
        MenuTest.fire();
        Phone.press(Canvas.RIGHT);
        MenuTest.fire();
        MenuTest.at(104);
        MenuTest.fire();
        MenuTest.at(102);
        MenuTest.fire();
        MenuTest.at(105);
        // The set-up's left soft key (-6) starts the drill.
        Phone.key(-6);
        MenuTest.at(2);
    }

    /** The in-match menu's Quit Training, confirmed, returns to the drills; back from there ends the training. */
    static void quitDrill() {
        // The menu key is pressed only once play runs (phase 0), so it opens the in-match menu.
        Phone.waitFor(() -> BattleState.phase == 0);
        Phone.key(-7);
        MenuTest.at(3);
        // This check makes sure the two downs below land on the item quitDrill means to pick.
        assertEquals(160, GameState.menuItems[2]);
        MenuTest.down(2);
        MenuTest.fire();
        MenuTest.at(124);
        MenuTest.fire();
        MenuTest.at(131);
        MenuTest.back();
        MenuTest.at(2012);
        // Leaving the training must also reset the stage to 0.
        assertEquals(0, GameState.stage);
    }

    @Test
    public void theFirstDrillKicksOffAtOnceHasNoClockAndKicksOffAgainAfterAGoal() {
        startDrill(0);
        assertEquals(2, GameState.stage);
        // startLevel's start of the drill: the kick-off, without the teams coming out (phase 11).
        assertEquals(2, BattleState.phase);
        Phone.waitFor(() -> BattleState.subState == 5);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // A short match time would move any running clock within the one-second sleep, so a zero
        // here shows the drill has no clock.
        GameState.durationMs = 2000;
        Phone.sleep(1000);
        assertEquals(0, GameState.minutes * 60 + GameState.seconds);
        // A goal: the kick-off follows without the goal's scene (phase 16).
        BattleState.lastTeam = BattleState.playerTeam.units[9];
        // With no unit holding the ball, it is pushed from 256 short of the goal line towards it.
        Unit.focusUnit = null;
        Assets.centerOn(MapObject.GOAL_LINE - 256, 0);
        Assets.focus.velX = 4096;
        // The goal shows as phase 1, and the kick-off (phase 2) follows straight after it.
        Phone.waitFor(() -> BattleState.phase == 1);
        Phone.waitFor(() -> BattleState.phase == 2);
        assertEquals(1, BattleState.playerTeam.goals);
        // The compact menu: back resumes the drill.
        Phone.waitFor(() -> BattleState.phase == 0);
        Phone.key(-7);
        MenuTest.at(3);
        MenuTest.back();
        MenuTest.at(2);
        quitDrill();
    }

    @Test
    public void theSecondDrillStartsWithTheBallBeforeTheBoxAndEndsAtFullTime() {
        startDrill(1);
        // Only errors logged after this mark count in the check before the end.
        int mark = Phone.err.length();
        assertEquals(4, GameState.stage);
        // startLevel's branch of the drill: no kick-off, play goes on with the ball before the box.
        assertEquals(0, BattleState.phase);
        assertEquals(83968, Assets.focus.x);
        assertEquals(0, Assets.focus.y);
        // The clock runs; the half ends once the ball is away from the goals (updateTimer).
        GameState.durationMs = 2000;
        Phone.waitFor(() -> GameState.minutes == 45);
        // The ball is moved to the centre so the half can end once the clock reaches 45 minutes.
        Assets.centerOn(0, 0);
        Phone.waitFor(() -> GameState.screenId == 106);
        MenuTest.fire();
        Phone.waitFor(() -> GameState.screenId == 2 && GameState.gameMode == 2 && BattleState.phase == 0);
        Phone.waitFor(() -> GameState.screenId == 106);
        MatchTest.showsTeamsAndScore(GameState.partyIds[0], GameState.partyIds[1], "0 - 0");
        MenuTest.fire();
        MenuTest.at(143);
        // This screen writes the score without spaces, unlike the screen before it.
        MatchTest.showsTeamsAndScore(GameState.partyIds[0], GameState.partyIds[1], "0-0");
        Phone.noFrameThrewSince(mark);
        MenuTest.fire();
        MenuTest.at(131);
    }

    @Test
    public void theThirdDrillLeavesTheKickOffToThePlayerWhoRunsToTheBall() {
        startDrill(2);
        assertEquals(6, GameState.stage);
        // The kick-off is not taken: play starts with the ball on the centre spot.
        Phone.waitFor(() -> BattleState.phase == 0);
        assertEquals(0, Assets.focus.x);
        assertTrue(Unit.focusUnit == null);
        // Holding 6 for 900 ms runs the player towards the ball on the centre spot.
        MatchTestKeys.hold(Canvas.KEY_NUM6, 900);
        Phone.waitFor(() -> Unit.focusUnit != null && Unit.focusUnit.team == BattleState.playerTeam);
        quitDrill();
    }
}
