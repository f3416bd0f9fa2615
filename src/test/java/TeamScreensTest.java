import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The team screens, from the main menu: its entry that starts a match calls
 * GameState.openTeamSelect(0) (a friendly).
 */
public class TeamScreensTest {
    @Before
    public void toMainMenu() {
        Phone.boot();
        // A boot may still wait on the prompt or be past it; fire is pressed only in the first
        // case.
        Phone.waitFor(() -> GameState.screenId != 0 && (GameState.screenId != 400 || GameState.promptText != null));
        if (GameState.screenId == 400) {
            Phone.press(Canvas.FIRE);
            Phone.waitFor(() -> GameState.screenId == 101);
        }
        // Opened again either way, so each test starts from the main menu.
        Navigator.open(101);
    }

    /** A friendly: the cursor moves over the grid and its pages, a locked team is not taken, back undoes a pick. */
    @Test
    public void twoTeamsArePickedOnTheGrid() {
        GameState.openTeamSelect(0);
        Phone.press(Canvas.RIGHT);
        // partyIds[0] follows the cursor as a preview before any pick is made.
        Phone.waitFor(() -> GameState.cursorCol == 1 && GameState.partyIds[0] == GameState.grid[0][1]);
        Phone.key(Canvas.KEY_NUM3);
        // Key 3 pages to column 8; the page title is text 428 + 8 / 8 = 429.
        Phone.waitFor(() -> GameState.cursorCol == 8 && "South America".equals(ResourceText.getText(428 + GameState.cursorCol / 8)));
        // Key 1 pages back, so the picks below come from column 0.
        Phone.key(Canvas.KEY_NUM1);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.cursorRow == 2);
        // A team for sale is locked: fire on it adds no pick.
        assertTrue(GameScreen.isForSale(GameState.grid[2][0]));
        Phone.press(Canvas.FIRE);
        Phone.sleep(200);
        assertEquals(0, GameState.partyCount);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.partyCount == 1);
        assertEquals(GameState.grid[1][0], GameState.partyIds[0]);
        Phone.press(Canvas.RIGHT);
        // After one pick, partyIds[1] previews the team under the cursor.
        Phone.waitFor(() -> GameState.partyIds[1] == GameState.grid[1][1] && GameState.sideNames[1].equals("Denmark"));
        Phone.key(-7);
        // Back removes the pick, and partyIds[0] previews the cursor again.
        Phone.waitFor(() -> GameState.partyCount == 0 && GameState.partyIds[0] == GameState.grid[1][1]);
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 104 && GameState.partyCount == 2);
        assertEquals("Croatia", GameState.sideNames[0]);
        assertEquals("Denmark", GameState.sideNames[1]);
    }

    /** A cup begins with the choice of the team (from 110's new game); the draw shows its group; back undoes the pick. */
    @Test
    public void aCupShowsTheGroupOfThePickedTeam() {
        // Without a cup save, 110 goes straight to a new game.
        GameState.hasCupSave = false;
        GameState.openCompetition(0);
        CompetitionTest.newGame();
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        // The cup has 32 teams; the picked team becomes unit 0.
        Phone.waitFor(() -> GameState.showingDraw && GameState.unitCount == 32);
        assertEquals(0, GameState.partyIds[0]);
        assertEquals(GameState.grid[0][1], GameState.unitTypes[0]);
        assertEquals("France", GameState.unitNames[0]);
        // Waiting for the redraw to finish before the screenshot.
        Phone.waitFor(() -> !GameState.needsRedraw);
        // the four rows of the group are drawn: names in the list panel
        assertTrue(Phone.darkPixels(Phone.screen(), 20, 69, 60, 50) > 60);
        // Back leaves the draw and undoes the pick.
        Phone.key(-7);
        Phone.waitFor(() -> !GameState.showingDraw && GameState.partyCount == 0);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 112);
    }

    /** The versus screen shows both teams' names, strength bars and kits; fire goes on to the settings. */
    @Test
    public void theVersusScreenGoesOnToTheSettings() {
        GameState.openTeamSelect(0);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 104 && !GameState.needsRedraw);
        Image screen = Phone.screen();
        // unitData holds 14 bytes per team from offset 92; the kit byte is the seventh, e.g. team
        // 1 gives 92 + 14 + 6 = 112.
        assertEquals(GameState.kitColour(GameState.unitData[92 + 14 * GameState.partyIds[1] + 6]), pixel(screen, 98, 34));
        assertEquals(5, GameState.sideStrength(0));
        assertEquals(0x357913, pixel(screen, 4, 44));
        // Back returns to the grid with only the second pick undone.
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 103 && GameState.partyCount == 1);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 104);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 102);
    }

    /** The set-up changes the formation, the line-up swaps two players and its tabs change. */
    @Test
    public void theLineUpSwapsTwoPlayers() {
        GameState.openTeamSelect(0);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 104);
        Navigator.open(105);
        Phone.press(Canvas.RIGHT);
        // The set-up changes the formation: 4-3-3 puts unit 10 at gridY 7.
        Phone.waitFor(() -> "4-3-3".equals(GameState.formationNames[0]) && BattleState.playerTeam.units[10].gridY == 7);
        // the set-up's pitch lies on its side: the forward on the wing stands inside its 32 x 88 panel
        assertTrue(GameState.drawX >= 47 && GameState.drawX < 79 && GameState.drawY >= 55 && GameState.drawY < 143);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 51);
        // The names of slots 1 and 2 are kept before the swap.
        String first = GameState.slotNames[0][1];
        String second = GameState.slotNames[0][2];
        // Fire on the first slot holds it; fire on the next swaps the two, and cursorSlot returns
        // to -1.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.cursorSlot == -1 && first.equals(GameState.slotNames[0][2]) && second.equals(GameState.slotNames[0][1]));
        Phone.press(Canvas.RIGHT);
        Phone.waitFor(() -> GameState.tabIndex == 1);
        // layoutUnits placed the players in the panel's viewport
        assertTrue(GameState.drawX >= 75 && GameState.drawX < 125 && GameState.drawY > 100 && GameState.drawY < 139);
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 105);
    }

    /** The options' first row turns the vibration on and off. */
    @Test
    public void theOptionsSwitchTheVibration() {
        Navigator.open(120);
        boolean vibration = GameState.vibrationEnabled;
        Phone.press(Canvas.FIRE);
        // Both the setting and the shown value flip.
        Phone.waitFor(() -> GameState.vibrationEnabled != vibration && GameState.vibrationShown != vibration);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
