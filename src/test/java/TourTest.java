import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The World Tour (141), run by keys from the competitions. */
public class TourTest {
    @Test
    public void aTourMatchFillsTheFirstRowOfTheResultsAndTheNextMeetsTheNextTeam() {
        MenuTest.mainMenu();
        // Each step gives the number of downs before fire and the screen it must reach.
        for (int[] step : new int[][] { { 1, 137 }, { 1, 2012 }, { 4, 141 }, { 0, 102 }, { 0, 103 } }) {
            MenuTest.down(step[0]);
            MenuTest.fire();
            MenuTest.at(step[1]);
        }
        // The player's team (the second) meets the first team of the tour's order, his own passed over.
        int mark = Phone.err.length();
        Phone.press(Canvas.RIGHT);
        MenuTest.fire();
        int own = GameState.partyIds[0];
        MatchTest.fromVersus();
        // The first team in order is 0, unless it is the player's own; then it is 1.
        assertEquals(own == 0 ? 1 : 0, BattleState.enemyTeam.countryId);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // A short match length makes the match end quickly.
        GameState.durationMs = 2000;
        Phone.waitFor(() -> GameState.screenId == 106);
        MenuTest.fire();
        Phone.waitFor(() -> GameState.screenId == 2 && GameState.gameMode == 2 && BattleState.phase == 2);
        // Three goals for the player's team give the 3 - 0 checked below.
        BattleState.playerTeam.goals = 3;
        Phone.waitFor(() -> BattleState.phase == 0);
        Phone.waitFor(() -> GameState.screenId == 106);
        MatchTest.showsTeamsAndScore(own, GameState.partyIds[1], "3 - 0");
        MenuTest.fire();
        MenuTest.at(143);
        // 143 shows the player's team as its own.
        MatchTest.showsTeamsAndScore(own, GameState.partyIds[1], "3-0");
        Phone.noFrameThrewSince(mark);
        MenuTest.fire();
        MenuTest.at(141);
        // unitCount counts the tour matches played: one so far.
        assertEquals(1, GameState.unitCount);
        // The results: the first row holds the score, and a key returns to the tour.
        MenuTest.down(1);
        MenuTest.fire();
        MenuTest.at(142);
        Phone.sleep(200);
        assertTrue(Phone.darkPixels(Phone.screen(), 44, 46, 10, 10) > 0);
        // The first row's first int holds the 3 goals.
        assertEquals(3, GameState.statTable[0]);
        MenuTest.fire();
        MenuTest.at(141);
        // The next match goes straight to the set-up, against the next team.
        MenuTest.fire();
        MenuTest.at(102);
        MenuTest.fire();
        MenuTest.at(105);
        // The second match meets the team in the next row of the order.
        assertEquals(GameState.tableTeams[1], BattleState.enemyTeam.countryId);
        // Every fifth match the bonus match is offered; it is no match of the results.
        MenuTest.back();
        MenuTest.at(102);
        MenuTest.back();
        MenuTest.at(141);
        // 5 played makes the next match the bonus one.
        GameState.unitCount = 5;
        MenuTest.down(3);
        MenuTest.fire();
        MenuTest.at(102);
        assertTrue(GameState.isBonusMatch);
        Progress.recordTour();
        // recordTour does not count the bonus match, so the count stays 5.
        assertEquals(5, GameState.unitCount);
    }
}
