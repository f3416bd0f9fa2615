/*
 * Checks the team shop, the saved game and the table ranking by pressing keys on the phone and by
 * setting and reading the static GameState directly. GameState is shared by every test, so each
 * test sets the fields it depends on. The @After method reruns loading on screen 400, and the save
 * test calls it itself to restart the game. buyThirdTeam is the shared key path through screens
 * 230, 231 and 139, and it ends back on 231 whether or not the purchase went through.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The Team Shop and the saved game, and the rules they rest on. */
public class ShopAndSaveTest {
    /** Buys the third team of the shop by keys from the main menu, saying yes on 139. */
    private static void buyThirdTeam() {
        CompetitionTest.home();
        for (int key : new int[] { Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE }) {
            Phone.press(key);
        }
        // Each waitFor holds the next key back until the screen or cursor it aims at has been
        // reached.
        Phone.waitFor(() -> GameState.screenId == 230);
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.selectedIndex == 1);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 231);
        Phone.press(Canvas.DOWN);
        // Two presses move the cursor from row 0 to row 2, the shop's third team.
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.selectedIndex == 2);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 139);
        // Fire confirms on 139, and both a purchase and a refusal return to 231; callers tell
        // which happened from money, unlockMask and showNoMoney.
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 231);
    }

    @After
    public void restart() {
        // Resetting loadStep makes screen 400 load again, as it does at boot.
        GameState.loadStep = 0;
        Navigator.open(400);
    }

    @Test
    public void theShopSellsATeamForItsPriceOnlyOnceAndOnlyWithEnoughMoney() {
        CompetitionTest.home();
        // 511 sets nine bits; buying the third team clears bit 2 (value 4), giving 511 & ~4 = 507.
        GameState.unlockMask = 511;
        GameState.money = 100;
        buyThirdTeam();
        assertTrue(GameState.showNoMoney);
        assertEquals(100, GameState.money);
        assertEquals(511, GameState.unlockMask);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> !GameState.showNoMoney);
        GameState.money = 3500;
        buyThirdTeam();
        // 3500 - 500 = 3000 is taken, the same amount Progress.TEAM_PRICE must be for the later
        // test's buy(8) to leave 0.
        assertEquals(500, GameState.money);
        assertEquals(511 & ~4, GameState.unlockMask);
        assertFalse(GameScreen.isForSale(45));
        assertEquals(1, GameState.trophies[6]);
        // A bought team is not for sale again: fire stays on the shop.
        Phone.press(Canvas.FIRE);
        Phone.sleep(200);
        assertEquals(231, GameState.screenId);
        assertEquals(500, GameState.money);
    }

    @Test
    public void aSavedCompetitionIsOfferedAfterARestartAndBringsEverythingBack() {
        CompetitionTest.startCompetition(1, true);
        GameState.money = 1234;
        // Bit 4 is cleared here and must still be clear after the restart.
        GameState.unlockMask = 511 & ~16;
        CompetitionTest.playMatch(1, 1);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 142);
        // The next round begins and the game is saved; then the player leaves.
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 116);
        // Cloned so that later play cannot change the expected fixtures and table.
        int[] fixtures = GameState.orderTable.clone();
        int[] table = GameState.statTable.clone();
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 101);
        // A quick match (its teams play as themselves), and a team bought then, save the cup's teams too.
        byte[] teams = GameState.unitTypes.clone();
        MatchTest.kickOff();
        // Exactly the price, so buyThirdTeam succeeds and clears bit 2, while this money does not
        // show in the final total.
        GameState.money += 3000;
        buyThirdTeam();
        // The game starts again with nothing in memory but the record store.
        GameState.money = 0;
        GameState.unlockMask = 0;
        GameState.playerMode = 0;
        GameState.orderTable = null;
        GameState.competitionId = 4;
        restart();
        CompetitionTest.home();
        assertTrue(GameState.hasCupSave);
        assertFalse(GameState.hasLeagueSave);
        // Of the money, only the 100 earned by the matches counts on top of the 1234 set before
        // them.
        assertEquals(1234 + 100, GameState.money);
        // Both purchases survive the reload: 511 & ~16 & ~4 = 491.
        assertEquals(511 & ~16 & ~4, GameState.unlockMask);
        GameState.competitionId = 1;
        Navigator.open(110);
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.selectedIndex == 1);
        // Row 1 of screen 110 resumes the saved cup and leads to 116.
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 116);
        // The round after the single match played before the save.
        assertEquals(1, GameState.currentRound);
        assertArrayEquals(fixtures, GameState.orderTable);
        assertArrayEquals(table, GameState.statTable);
        assertArrayEquals(teams, GameState.unitTypes);
    }

    @Test
    public void saveStateAndLoadStateBringBackEveryFieldTheyHold() {
        CompetitionTest.home();
        GameState.money = 123456789;
        GameState.unlockMask = 0x155;
        GameState.trophies = new int[] { 1, 0, 1, 1, 0, 0, 1, 0, 1 };
        GameState.competitionWins = new int[] { 1, 5, 0, 0, 1, 9, 0, 0, 0, 0 };
        GameState.playerMode = 1;
        GameState.competitionId = 2;
        GameState.unitCount = 32;
        GameState.currentRound = 4;
        GameState.isKnockoutRound = true;
        GameState.pendingLevels = 3;
        GameState.hasLeftovers = true;
        GameState.partyIds = new int[] { 7, 12 };
        byte[] teams = new byte[32];
        byte[] rows = new byte[40];
        int[] fixtures = new int[64];
        int[] stats = new int[80];
        // Fixture values run from -1 to 7 and stats from 40 down to -23, so negative ints must
        // survive the round trip too.
        for (int i = 0; i < 64; ++i) {
            fixtures[i] = i % 9 - 1;
            stats[i] = 40 - i;
        }
        for (int i = 0; i < 32; ++i) {
            teams[i] = (byte) (31 - i);
            // 3 and 32 share no factor, so i * 3 % 32 gives every row 0 to 31 once; rows 32 to 39
            // stay 0.
            rows[i] = (byte) (i * 3 % 32);
        }
        GameState.unitTypes = teams.clone();
        GameState.tableTeams = rows.clone();
        GameState.orderTable = fixtures.clone();
        GameState.statTable = stats.clone();
        // The buffer saveState writes into, given 426 bytes.
        GameState.recordBuffer = new byte[426];
        GameState.saveState();
        GameState.money = 0;
        GameState.unlockMask = 0;
        GameState.trophies = new int[9];
        GameState.competitionWins = new int[10];
        // Every field is zeroed so that only loadState can bring the values back.
        GameState.playerMode = GameState.competitionId = GameState.unitCount = GameState.currentRound = GameState.pendingLevels = 0;
        GameState.isKnockoutRound = GameState.hasLeftovers = false;
        GameState.partyIds = new int[2];
        GameState.loadState();
        assertEquals(123456789, GameState.money);
        assertEquals(0x155, GameState.unlockMask);
        assertArrayEquals(new int[] { 1, 0, 1, 1, 0, 0, 1, 0, 1 }, GameState.trophies);
        assertArrayEquals(new int[] { 1, 5, 0, 0, 1, 9, 0, 0, 0, 0 }, GameState.competitionWins);
        assertEquals(1, GameState.playerMode);
        assertEquals(2, GameState.competitionId);
        assertEquals(32, GameState.unitCount);
        // loadState also sets listLength to the loaded unitCount.
        assertEquals(32, GameState.listLength);
        assertEquals(4, GameState.currentRound);
        assertTrue(GameState.isKnockoutRound);
        assertEquals(3, GameState.pendingLevels);
        assertTrue(GameState.hasLeftovers);
        assertArrayEquals(new int[] { 7, 12 }, GameState.partyIds);
        assertArrayEquals(teams, GameState.unitTypes);
        assertArrayEquals(rows, GameState.tableTeams);
        assertArrayEquals(fixtures, GameState.orderTable);
        assertArrayEquals(stats, GameState.statTable);
        // Put back to 0 so that the tests that follow do not run in this player mode.
        GameState.playerMode = 0;
    }

    @Test
    public void aSaveThatDoesNotLoadReleasesItsStore() throws Exception {
        CompetitionTest.home();
        RecordStore store = RecordStore.openRecordStore("odd", true);
        // Longer than the 426-byte recordBuffer of the previous test.
        store.addRecord(new byte[500], 0, 500);
        store.closeRecordStore();
        GameScreen.accessRecordStore(false, "odd");
        // an open store could not be deleted
        RecordStore.deleteRecordStore("odd");
    }

    @Test
    public void theShopTakesThePriceOnlyFromEnoughMoneyAndOnlyForATeamForSale() {
        CompetitionTest.home();
        GameState.unlockMask = 511;
        GameState.showNoMoney = false;
        // One below the price: buy(0) leaves money and the mask unchanged and only sets
        // showNoMoney.
        GameState.money = Progress.TEAM_PRICE - 1;
        Progress.buy(0);
        assertEquals(Progress.TEAM_PRICE - 1, GameState.money);
        assertEquals(511, GameState.unlockMask);
        assertTrue(GameState.showNoMoney);
        GameState.showNoMoney = false;
        GameState.money = Progress.TEAM_PRICE;
        // The exact price leaves 0 and clears bit 8: 511 & ~256 = 255.
        Progress.buy(8);
        assertEquals(0, GameState.money);
        assertEquals(255, GameState.unlockMask);
        GameState.money = Progress.TEAM_PRICE;
        // Team 8 is no longer for sale, so even enough money is neither taken nor answered with
        // showNoMoney.
        Progress.buy(8);
        assertEquals(Progress.TEAM_PRICE, GameState.money);
        assertFalse(GameState.showNoMoney);
    }

    @Test
    public void theTableOrdersByPointsThenGoalDifferenceAndACupByGroup() {
        CompetitionTest.home();
        GameState.playerMode = 2;
        GameState.unitCount = 4;
        GameState.tableTeams = new byte[] { 0, 1, 2, 3 };
        // Pairs of (points, goal difference): team 0 (1,0), 1 (4,-1), 2 (4,2), 3 (1,0). Team 2
        // beats team 1 on goal difference, teams 0 and 3 tie and keep their order, and each pair
        // moves with its team.
        GameState.statTable = new int[] { 1, 0, 4, -1, 4, 2, 1, 0 };
        Progress.rank();
        assertArrayEquals(new byte[] { 2, 1, 0, 3 }, GameState.tableTeams);
        assertArrayEquals(new int[] { 4, 2, 4, -1, 1, 0, 1, 0 }, GameState.statTable);
        GameState.playerMode = 1;
        GameState.unitCount = 8;
        GameState.tableTeams = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        // Team 4 has the most points (9) but stays fifth, because mode 1 ranks each group of four
        // separately, and only group 0 to 3 changes order.
        GameState.statTable = new int[] { 0, 0, 3, 1, 0, 0, 0, 0, 9, 5, 0, 0, 0, 0, 0, 0 };
        Progress.rank();
        assertArrayEquals(new byte[] { 1, 0, 2, 3, 4, 5, 6, 7 }, GameState.tableTeams);
        GameState.playerMode = 0;
    }
}
