import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** A competition: a round played out with its results and table, and a whole cup won. */
public class CompetitionTest {
    /** Starts competition number competition from its new game screen (110), as menu 129 opens it. */
    static void startCompetition(int competition) {
        startCompetition(competition, false);
    }

    /** Starts a new competition with the first team of the grid, or the second. */
    static void startCompetition(int competition, boolean second) {
        // Boots the game first, so every competition starts from a fresh game.
        home();
        GameState.openCompetition(competition);
        newGame();
        // The player's team is picked and its group or league shown.
        if (second) {
            // RIGHT moves the choice to the second team of the grid before fire picks it.
            Phone.press(Canvas.RIGHT);
        }
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.showingDraw);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 112);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 116);
    }

    /**
     * 110's new game (over the saved one, through 139): the rules page (123), the first time the
     * notice (500) too, then the settings (102), whose fire opens the team selection.
     */
    static void newGame() {
        Phone.press(Canvas.FIRE);
        // 139 only comes up when a saved game exists; fire goes on over it.
        if (GameState.screenId == 139) {
            Phone.press(Canvas.FIRE);
        }
        Phone.waitFor(() -> GameState.screenId == 123);
        Phone.press(Canvas.FIRE);
        // The notice (500) shows only the first time, so either screen may follow.
        Phone.waitFor(() -> GameState.screenId == 500 || GameState.screenId == 102);
        if (GameState.screenId == 500) {
            Phone.press(Canvas.FIRE);
        }
        Phone.waitFor(() -> GameState.screenId == 102);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 103);
    }

    /** Starts the game again from its loading screen, as it starts on the phone. */
    @After
    public void restart() {
        // loadStep goes back to 0 so that the next home waits for a fresh load rather than passing
        // at once on the old step.
        GameState.loadStep = 0;
        Navigator.open(400);
    }

    /** Boots the game past the first prompt and the splash, and puts it on the main menu. */
    static void home() {
        Phone.boot();
        // Either the load finishes or a prompt stops it first.
        Phone.waitFor(() -> GameState.loadStep >= 5 || GameState.promptText != null);
        if (GameState.promptText != null) {
            Phone.press(Canvas.FIRE);
        }
        // Waits until both the loading screen (400) and the splash (401) are gone.
        Phone.waitFor(() -> GameState.screenId != 400 && GameState.screenId != 401);
        Navigator.open(101);
    }

    /** Plays the player's match from the fixtures (116): the match ends as endPeriod ends it. */
    static void playMatch(int own, int other) {
        Phone.press(Canvas.FIRE);
        // The match itself is not played: its outcome is written in as endPeriod writes it.
        Phone.waitFor(() -> GameState.screenId == 104);
        BattleState.playerTeam.goals = own;
        BattleState.enemyTeam.goals = other;
        // 200 for a win, 100 for a draw, 50 for a loss: 3-0 gives 200.
        GameState.bonus = own > other ? 200 : own == other ? 100 : 50;
        GameState.money += GameState.bonus;
        GameState.awardTrophies(true);
        GameState.recordResult(true, GameState.mapType, GameState.competitionId);
        // The match statistics (106) go on to the other matches of the round.
        Navigator.open(114);
        // pendingLevels reaches 0 once every other match of the round has its score.
        Phone.waitFor(() -> GameState.pendingLevels == 0);
        if (GameState.playerMode == 2) {
            // A league waits on the last match played for a key.
            Phone.press(Canvas.FIRE);
        }
        Phone.waitFor(() -> GameState.screenId == 115);
    }

    @Test
    public void aRoundIsPlayedOutListedAndTabledThenTheNextBegins() {
        startCompetition(3);
        // Competition 3 is a league (playerMode 2) of 5 matches a round, so 10 teams.
        assertEquals(2, GameState.playerMode);
        assertEquals(5, GameState.pendingLevels);
        int opponent = GameState.partyIds[1];
        playMatch(2, 1);
        // Every match of the round has its score, the player's as it ended.
        for (int row = 0; row < 5; ++row) {
            // orderTable rows hold four entries: home team, away team, home goals, away goals; a
            // negative goal count is a match not yet played.
            assertTrue(GameState.orderTable[(row << 2) + 2] >= 0 && GameState.orderTable[(row << 2) + 3] >= 0);
        }
        // The row of team 0, the player's team; whether it is first in the row tells if the player
        // played at home.
        int row = Progress.rowOf(0);
        boolean home = GameState.orderTable[row << 2] == 0;
        assertEquals(opponent, GameState.orderTable[(row << 2) + (home ? 1 : 0)]);
        assertEquals(2, GameState.orderTable[(row << 2) + (home ? 2 : 3)]);
        assertEquals(1, GameState.orderTable[(row << 2) + (home ? 3 : 2)]);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 142);
        // The table is in order and counts three points for the player's win.
        int points = 0;
        // statTable holds two entries per team with the points first, and the table must be sorted
        // by points from the top.
        for (int r = 0; r < 10; ++r) {
            if (r > 0) {
                assertTrue(GameState.statTable[r << 1] <= GameState.statTable[r - 1 << 1]);
            }
            points += GameState.statTable[r << 1];
            if (GameState.tableTeams[r] == 0) {
                assertEquals(3, GameState.statTable[r << 1]);
            }
        }
        // Each of the 5 matches adds 3 points for a win or 2 for a draw, so the total is between
        // 10 and 15.
        assertTrue(points >= 10 && points <= 15);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 116);
        assertEquals(1, GameState.currentRound);
        assertEquals(5, GameState.pendingLevels);
        // A new round brings a new opponent.
        assertTrue(GameState.partyIds[1] != opponent);
    }

    @Test
    public void aWonCupIsRecordedWithItsPhaseTrophyAndBonuses() {
        startCompetition(0);
        // Money starts at 0 so that only the bonuses of this cup are counted.
        GameState.money = 0;
        for (int round = 0; round < Progress.CUP_ROUNDS; ++round) {
            playMatch(3, 0);
            Phone.press(Canvas.FIRE);
            // Only the first three rounds show the table (142); the rounds after that skip it.
            if (round < 3) {
                Phone.waitFor(() -> GameState.screenId == 142);
                Phone.press(Canvas.FIRE);
            }
            int next = round + 1;
            // After the last round the game goes to 113 instead of the fixtures.
            Phone.waitFor(() -> GameState.currentRound == next && GameState.screenId == (next < Progress.CUP_ROUNDS ? 116 : 113));
        }
        assertEquals(1, GameState.competitionWins[0]);
        // competitionWins[1] keeps the unit type of the winning team.
        assertEquals(GameState.unitTypes[GameState.partyIds[0]], GameState.competitionWins[1]);
        assertEquals(3, GameState.phase);
        // A 200 bonus for each win, so seven rounds.
        assertEquals(7 * 200, GameState.money);
        assertEquals(1, GameState.trophies[4]);
        assertEquals(1, GameState.trophies[2]);
        assertEquals(0, GameState.playerMode);
        // Fire only counts once introTimer has passed 56.
        Phone.waitFor(() -> GameState.introTimer > 56);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 101);
    }

    /** A cup's knockout tie drawn and won on penalties gives trophy 3, which the round's save keeps over a restart, and goes through. */
    @Test
    public void aShootOutWonInAKnockoutTieGivesItsTrophyWhichTheSaveKeeps() {
        startCompetition(0);
        // Three rounds with a table (142), so the tie after them is round 3.
        for (int round = 0; round < 3; ++round) {
            playMatch(1, 0);
            Phone.press(Canvas.FIRE);
            Phone.waitFor(() -> GameState.screenId == 142);
            Phone.press(Canvas.FIRE);
            Phone.waitFor(() -> GameState.screenId == 116);
        }
        // Cleared so that the assertion below shows the trophy was earned in this tie.
        GameState.trophies[3] = 0;
        // A long period holds the match until it is under way.
        GameState.durationMs = 600000;
        Phone.press(Canvas.FIRE);
        MatchTest.fromVersus();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // A short period ends both halves at once, leaving the drawn tie to penalties (gameMode
        // 99, phase 8).
        GameState.durationMs = 2000;
        Phone.waitFor(() -> GameState.gameMode == 99 && BattleState.phase == 8);
        // Of the first six kicks the player's side scored two and the other side none: the
        // player's fourth kick, taken with 9 and put in the net, wins the shoot-out.
        System.arraycopy(new boolean[] { true, false, true, false, false, false }, 0, BattleState.turnHistory, 0, 6);
        BattleState.turnCount = 6;
        Phone.waitFor(() -> BattleState.subState == 9);
        // Key 9 held for 300 ms takes the kick.
        MatchTestKeys.hold(Canvas.KEY_NUM9, 300);
        Phone.waitFor(() -> BattleState.phase == 0);
        // The ball goes 256 past the goal line, so the kick counts as scored.
        Assets.centerOn(MapObject.GOAL_LINE + 256, 0);
        Phone.waitFor(() -> BattleState.phase == 9);
        assertEquals(1, GameState.trophies[3]);
        // The tie's statistics, then the round's other matches and its results: the next round is saved.
        Phone.waitFor(() -> GameState.screenId == 106);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 143);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 115);
        Phone.press(Canvas.FIRE);
        // The shoot-out's winner goes through to the next round.
        Phone.waitFor(() -> GameState.screenId == 116);
        // Cleared in memory so that only the saved game can bring it back after the restart.
        GameState.trophies[3] = 0;
        restart();
        home();
        assertEquals(1, GameState.trophies[3]);
    }

    /** A league's match played by keys to its end goes on to the other matches of the round and their results. */
    @Test
    public void aMatchPlayedByKeysGoesOnToTheOtherMatchesOfItsRound() {
        startCompetition(3);
        GameState.durationMs = 600000;
        Phone.press(Canvas.FIRE);
        MatchTest.fromVersus();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // Both halves end at once; the statistics (106, 143) then lead to the round's other matches.
        GameState.durationMs = 2000;
        Phone.waitFor(() -> GameState.screenId == 106);
        Phone.press(Canvas.FIRE);
        // The first statistics lead to the second half (screen 2, phase 0).
        Phone.waitFor(() -> GameState.screenId == 2 && BattleState.phase == 0);
        Phone.waitFor(() -> GameState.screenId == 106);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 143);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 114);
        Phone.waitFor(() -> GameState.pendingLevels == 0);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 115);
    }
}
