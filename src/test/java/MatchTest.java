import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs of the match, run from the main menu by keys. */
public class MatchTest {
    /** Main menu, Quick Match, back skips the scenes before the match: the kick-off waits for fire. */
    static void kickOff() {
        Phone.boot();
        Phone.waitFor(() -> org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && (GameState.titleKey != null || GameState.screenId != 400 && GameState.screenId != 0));
        if (GameState.screenId == 400 && GameState.titleKey != null) {
            Phone.press(Canvas.FIRE);
        }
        Navigator.open(101);
        Phone.sleep(200);
        GameState.timeScale = 600000;
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 2 && BattleState.phase == 11);
        Phone.key(-7);
        Phone.waitFor(() -> BattleState.phase == 2 && BattleState.subState == 5);
    }

    @Test
    public void kickOffThenTheKeysMoveThePlayerAndTheClockRuns() {
        kickOff();
        // The pitch, the players and the score bar show.
        Image screen = Phone.screen();
        assertTrue(Phone.darkPixels(screen, 0, 0, 128, 12) > 1000);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0 && Unit.selectedUnit != null);
        Unit player = Unit.selectedUnit;
        int x = player.x;
        MatchTestKeys.hold(Canvas.KEY_NUM6, 600);
        assertTrue(Unit.selectedUnit != player || player.x > x);
        Phone.waitFor(() -> GameState.seconds > 0 || GameState.minutes > 0);
    }

    @Test
    public void aGoalCountsShowsTheReplayAndPlayRestartsFromTheCentre() {
        kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        int before = BattleState.playerTeam.count;
        // A shot of the player's side (attacking the right goal) crosses the line in the goal.
        Unit shooter = BattleState.playerTeam.units[9];
        BattleState.lastTeam = shooter;
        Unit.focusUnit = null;
        Assets.centerOn(MapObject.GOAL_LINE - 256, 0);
        Assets.focus.velX = 4096;
        Phone.waitFor(() -> BattleState.phase == 1);
        assertEquals(before + 1, BattleState.playerTeam.count);
        assertEquals(1, BattleState.playerSide);
        // Fire ends the goal scene, back the wait for the replay (107 opens 50); fire leaves it.
        Phone.waitFor(() -> BattleState.timer > 12);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 16);
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 50);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 2 && BattleState.subState == 5);
        assertEquals(0, Assets.focus.x);
        assertEquals(0, Assets.focus.y);
    }
}
