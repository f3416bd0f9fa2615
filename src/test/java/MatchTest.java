import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The match, run from the main menu by keys. */
public class MatchTest {
    /** Main menu, Quick Match, back skips the scenes before the match: the kick-off waits for fire. */
    static void kickOff() {
        kickOff(false);
    }

    /** Main menu, Quick Match; with intro the scenes before the match run to the line-up reveal. */
    static void kickOff(boolean intro) {
        Phone.boot();
        // Keys reach the game only once its display exists. The first boot stops on 400 with a
        // prompt, while a game left running by an earlier test may be on any other screen.
        Phone.waitFor(() -> org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && (GameState.promptText != null || GameState.screenId != 400 && GameState.screenId != 0));
        // Only a first boot shows the prompt on 400, and fire answers it. Later calls find the
        // game past it.
        if (GameState.screenId == 400 && GameState.promptText != null) {
            Phone.press(Canvas.FIRE);
        }
        Navigator.open(101);
        Phone.sleep(200);
        // 600000 ms is ten minutes, so no half ends during a test unless the test shortens it.
        GameState.durationMs = 600000;
        // Quick Match: two teams, the versus screen, the settings, the set-up, and its left soft key kicks off.
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 103);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        fromVersus(intro);
    }

    /** From the versus screen: fire, fire on the settings, the set-up's left soft key; back skips the scenes before the match. */
    static void fromVersus() {
        fromVersus(false);
    }

    /**
     * From the versus screen; with intro, fire moves the scenes before the match on to the line-up
     * reveal (phase 12), which shows the first team's name under its players before back skips it.
     */
    static void fromVersus(boolean intro) {
        Phone.waitFor(() -> GameState.screenId == 104);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 102);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 105);
        // -6 is the left soft key here. The set-up (105) kicks off with it and the match opens at
        // phase 11.
        Phone.key(-6);
        Phone.waitFor(() -> GameState.screenId == 2 && BattleState.phase == 11);
        // The teams come out with the camera on the stand (startLevel's focusOn).
        assertEquals(0, GameState.cameraY);
        if (intro) {
            // The mark limits the check below to what frames printed during the intro.
            int mark = Phone.err.length();
            Phone.press(Canvas.FIRE);
            Phone.waitFor(() -> BattleState.phase == 13);
            Phone.press(Canvas.FIRE);
            // Waiting past timer 12 gives the reveal time to draw before the screen is read.
            Phone.waitFor(() -> BattleState.phase == 12 && BattleState.timer > 12);
            // flipped decides which side's name is drawn under the first players.
            assertTrue(Phone.shows(Phone.screen(), GameState.sideNames[GameState.flipped ? 1 : 0], 0, 116, 18));
            Phone.noFrameThrewSince(mark);
        }
        // -7 is the right soft key. It skips to phase 2, sub-state 5, where the kick-off waits for
        // fire.
        Phone.key(-7);
        Phone.waitFor(() -> BattleState.phase == 2 && BattleState.subState == 5);
    }

    @Test
    public void kickOffThenTheKeysMoveThePlayerAndTheClockRuns() {
        kickOff(true);
        // The pitch, the players and the score bar show.
        Image screen = Phone.screen();
        // The top band is 128 × 12 = 1536 pixels, and more than 1000 of them must be dark.
        assertTrue(Phone.darkPixels(screen, 0, 0, 128, 12) > 1000);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0 && Unit.selectedUnit != null);
        Unit player = Unit.selectedUnit;
        int x = player.x;
        // A press lasts about 30 ms, so the key is held for 600 ms to make the player run.
        MatchTestKeys.hold(Canvas.KEY_NUM6, 600);
        // The selection may pass to another player while running, so that also counts.
        assertTrue(Unit.selectedUnit != player || player.x > x);
        Phone.waitFor(() -> GameState.seconds > 0 || GameState.minutes > 0);
    }

    @Test
    public void theRightSoftKeyOpensTheMenuAndResumeReturnsToPlay() {
        kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 3 && GameState.menuActive);
        // The line-up (the third row) shows the player's team; back goes through the set-up to the menu.
        int mark = Phone.err.length();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 51);
        // The pause lets the line-up draw before it is captured.
        Phone.sleep(300);
        assertTrue(Phone.shows(Phone.screen(), GameState.sideNames[0], 0, 15, 14));
        Phone.noFrameThrewSince(mark);
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 105);
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 3 && GameState.menuActive);
        // The support entry (URL-SUPPORT is given) comes first, then Resume.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 2 && !GameState.menuActive);
    }

    @Test
    public void aGoalCountsShowsTheReplayAndPlayRestartsFromTheCentre() {
        kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        int before = BattleState.playerTeam.goals;
        // The counter is cleared so that a trophy wrongly awarded for this goal would show.
        GameState.trophies[7] = 0;
        // A shot of the player's side (attacking the right goal) crosses the line in the goal.
        Unit shooter = BattleState.playerTeam.units[9];
        // The shooter, as the last to touch the ball, makes the goal the player's team's. With no
        // focus unit, nobody holds the ball.
        BattleState.lastTeam = shooter;
        Unit.focusUnit = null;
        // The ball starts 256 short of the goal line, and the speed carries it over within a few
        // frames.
        Assets.centerOn(MapObject.GOAL_LINE - 256, 0);
        Assets.focus.velX = 4096;
        Phone.waitFor(() -> BattleState.phase == 1);
        assertEquals(before + 1, BattleState.playerTeam.goals);
        // A goal from play wins no free kick's trophy.
        assertEquals(0, GameState.trophies[7]);
        // Play was recorded into the replay ring.
        assertTrue(GameState.writePos != GameState.playPos);
        assertEquals(1, BattleState.playerSide);
        // Fire ends the goal scene, back the wait for the replay (107 opens 50); fire leaves it.
        Phone.waitFor(() -> BattleState.timer > 12);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 16);
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 50);
        // Right steps the replay forward a recorded frame.
        int start = GameState.readPos;
        Phone.press(Canvas.RIGHT);
        assertTrue(GameState.readPos != start);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 2 && BattleState.subState == 5);
        // The replay's way back is taken: full time will not be read as the half time (106).
        assertEquals(0, GameState.resumeScreen);
        assertEquals(0, Assets.focus.x);
        assertEquals(0, Assets.focus.y);
    }

    @Test
    public void fullTimePaysTheBonusAndShowsTheLogAndStatistics() {
        kickOff();
        int mark = Phone.err.length();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // The first half ends at once (the clock's length is the menu's choice), 106 shows, fire
        // plays the second half from its kick-off.
        GameState.durationMs = 2000;
        Phone.waitFor(() -> GameState.screenId == 106);
        assertEquals(1, GameState.gameMode);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 2 && GameState.gameMode == 2 && BattleState.phase == 2);
        int money = GameState.money;
        // The scores are set during the kick-off wait so that full time shows 2 - 1 and pays the
        // bonus checked below.
        BattleState.playerTeam.goals = 2;
        BattleState.enemyTeam.goals = 1;
        Phone.waitFor(() -> BattleState.phase == 0);
        // A goal early in the second half is logged at the clock's minute, which runs from 45 to 90.
        Phone.sleep(300);
        GameState.logGoal(0, null, 0);
        // Each logged goal holds six values, so logCount * 6 - 3 falls in the newest entry. With
        // one goal it reads index 3.
        assertTrue(GameState.battleLog[GameState.logCount * 6 - 3] < 90);
        Phone.waitFor(() -> GameState.screenId == 106);
        // The bonus paid at full time is 200 over the money read at the second half's kick-off.
        assertEquals(money + 200, GameState.money);
        showsTeamsAndScore(GameState.partyIds[0], GameState.partyIds[1], "2 - 1");
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 143);
        // 143 writes the score without spaces.
        showsTeamsAndScore(GameState.partyIds[0], GameState.partyIds[1], "2-1");
        Phone.noFrameThrewSince(mark);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 101);
    }

    /** 106 or 143 shows the player's team and the other one, and the score as the bar over the pitch gives it. */
    static void showsTeamsAndScore(int own, int other, String score) {
        // The pause lets the screen draw before it is captured.
        Phone.sleep(300);
        Image screen = Phone.screen();
        for (String text : new String[] { GameState.unitLabels[own], GameState.unitLabels[other], score }) {
            // The text is the failure message, so a failure names what is missing.
            assertTrue(text, Phone.shows(screen, text, 0, 22, 34));
        }
    }

    @Test
    public void aDrawnCupTieGoesToTheShootOutAndEndsWithAWinner() {
        kickOff();
        int mark = Phone.err.length();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // The last period of a cup tie (mode 4, isKnockoutTie) ends level: kicks alternate in mode 99.
        GameState.isKnockoutTie = true;
        GameState.gameMode = 4;
        GameState.durationMs = 2000;
        Phone.waitFor(() -> GameState.gameMode == 99 && BattleState.phase == 8);
        // The loop is bounded at 900 steps of at least 100 ms each. Phase 9 ends the shoot-out.
        for (int step = 0; step < 900 && GameState.gameMode == 99 && BattleState.phase != 9; ++step) {
            // The wait before each kick is cut short; the player's kicks are taken with 9 held
            // (step 9), the other side's take themselves.
            if (BattleState.phase == 8 && BattleState.subState == 0 && BattleState.timer > 2 && BattleState.timer < 70) {
                // Timers inside the window are only ever moved forward to its end, so the game's
                // own values outside it stay untouched.
                BattleState.timer = 70;
            }
            // The same applies to the wait at sub-state 5, which runs between 10001 and 10040.
            if (BattleState.phase == 8 && BattleState.subState == 5 && BattleState.timer > 10001 && BattleState.timer < 10040) {
                BattleState.timer = 10040;
            }
            if (BattleState.subState == 9) {
                MatchTestKeys.hold(Canvas.KEY_NUM9, 300);
            }
            Phone.sleep(100);
        }
        Phone.waitFor(() -> GameState.screenId == 106);
        assertTrue(BattleState.attemptCount >= 6);
        assertTrue(BattleState.playerTeam.shootOutGoals != BattleState.enemyTeam.shootOutGoals);
        // The tally of the kicks was drawn between them.
        Phone.noFrameThrewSince(mark);
        // The flag is static, and the phone runs on for later tests in this JVM.
        GameState.isKnockoutTie = false;
    }

    @Test
    public void aGoalStraightFromTheFreeKickGivesItsTrophyWhichTheNextSaveKeeps() {
        kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        GameState.trophies[7] = 0;
        // A foul on the player's side before the other goal (the right one): a direct free kick, taken with fire.
        Assets.centerOn(MapObject.GOAL_LINE / 2, 0);
        // The foul is placed at half the distance to the goal line.
        MatchPhases.startPhase(7, 0, MapObject.GOAL_LINE / 2, 0);
        // Sub-state 6 is the aim, the point where fire takes the kick.
        Phone.waitFor(() -> BattleState.subState == 6);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // The kick flies into the goal with no one touching it.
        Assets.centerOn(MapObject.GOAL_LINE - 256, 0);
        Assets.focus.velX = 4096;
        Phone.waitFor(() -> BattleState.phase == 1);
        assertEquals(1, GameState.trophies[7]);
        // The game's next save (a league begins) keeps it over a restart.
        CompetitionTest.startCompetition(3);
        // The value in memory is cleared and loading is restarted on 400. A 1 after that can only
        // come from the save.
        GameState.trophies[7] = 0;
        GameState.loadStep = 0;
        Navigator.open(400);
        CompetitionTest.home();
        assertEquals(1, GameState.trophies[7]);
    }

    @Test
    public void aBallOverTheTouchLineGivesAThrowInTakenFromThatPlace() {
        kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // The other side played it out: the player's side throws it in where it went out.
        BattleState.lastTeam = BattleState.enemyTeam.units[5];
        Unit.focusUnit = null;
        // The ball starts 256 inside the touch line and moves across it.
        Assets.centerOn(5120, MapObject.TOUCH_LINE - 256);
        Assets.focus.velY = 2048;
        Phone.waitFor(() -> BattleState.phase == 3);
        assertEquals(0, BattleState.playerSide);
        // The throw-in is taken on the line itself.
        assertEquals(MapObject.TOUCH_LINE, BattleState.posY);
        Phone.waitFor(() -> BattleState.subState == 5);
        assertEquals(BattleState.posX, BattleState.currentUnit.x);
        assertEquals(BattleState.posY, BattleState.currentUnit.y);
        assertEquals(0, BattleState.currentUnit.facing);
        // The aim comes up, fire throws: play goes on.
        Phone.waitFor(() -> BattleState.subState == 6);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
    }
}
