import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The front-end menus, run by keys from the main menu, and the rules they rest on. */
public class MenuTest {
    static void fire() {
        Phone.press(Canvas.FIRE);
    }

    static void back() {
        // -7 is the right soft key, which is back on these screens.
        Phone.key(-7);
    }

    static void down(int times) {
        for (int i = 0; i < times; ++i) {
            Phone.press(Canvas.DOWN);
        }
    }

    static void at(int screen) {
        Phone.waitFor(() -> GameState.screenId == screen);
    }

    /** Opens a screen as the code of another screen (or the match) would. */
    static void open(int screen) {
        Navigator.open(screen);
        // The pause gives the new screen its first frames before any key arrives.
        Phone.sleep(150);
    }

    /** Boots the phone (answering its first prompt) and shows the main menu. */
    static void mainMenu() {
        Phone.boot();
        // This clears an in-match menu an earlier test may have left active.
        GameState.menuActive = false;
        // On 400 the wait is for the prompt, and on any other screen for one past 401 and 0.
        Phone.waitFor(() -> GameState.screenId == 400 ? GameState.promptText != null : GameState.screenId != 401 && GameState.screenId != 0);
        if (GameState.screenId == 400) {
            fire();
        } else {
            // A test before left the game here, or on another screen.
            open(101);
        }
        at(101);
    }

    /**
     * Opens the in-match menu of an ordinary match as the match does on its menu key; the main
     * menu stands for the match.
     */
    static void openMatchMenu() {
        // Stage 0 and no bonus match give the ordinary match's menu of seven rows.
        GameState.stage = 0;
        GameState.isBonusMatch = false;
        GameState.openMenu();
        // Keys are held back until no banner is pending.
        Phone.waitFor(() -> GameState.screenId == 3 && !GameState.bannerPending);
    }

    /** Presses a key for ms milliseconds. */
    static void hold(int gameAction, int ms) {
        // Game actions go through the game's key map to this phone's key codes.
        int code = GameState.instance.getKeyCode(gameAction);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Phone.sleep(ms);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Phone.sleep(150);
    }

    static int[] options() {
        return new int[] { GameState.lengthSetting, GameState.optionB, GameState.optionC, GameState.optionD, GameState.optionE, GameState.optionF,
                GameState.optionG, GameState.optionH };
    }

    @Test
    public void mainMenuOpensItsEntriesAndBackAsksToExit() {
        mainMenu();
        down(2);
        fire();
        at(120);
        back();
        at(101);
        down(1);
        fire();
        at(137);
        back();
        at(101);
        back();
        at(124);
        // The exit prompt opens on choice 1.
        assertEquals(1, GameState.subSelection);
        down(1);
        fire();
        at(101);
        fire();
        at(103);
        assertEquals(0, GameState.gameMode);
    }

    @Test
    public void cursorWrapsOnListsClampsOnTheMainMenuAndRepeatsOnlyWhenHeld() {
        mainMenu();
        // On the main menu, up from the first entry stays at 0.
        Phone.press(Canvas.UP);
        assertEquals(0, GameState.selectedIndex);
        // A press that lasts three frames moves the cursor once; held on, it runs to the end.
        hold(Canvas.DOWN, 150);
        assertEquals(1, GameState.selectedIndex);
        hold(Canvas.DOWN, 900);
        assertEquals(3, GameState.selectedIndex);
        open(101);
        down(1);
        fire();
        at(137);
        // This list has two rows and wraps, so up from 0 gives 1.
        Phone.press(Canvas.UP);
        assertEquals(1, GameState.selectedIndex);
        down(1);
        assertEquals(0, GameState.selectedIndex);
    }

    @Test
    public void settingsCycleEachRowInItsRangeAndKeepTheirValues() {
        mainMenu();
        down(1);
        fire();
        at(137);
        fire();
        at(102);
        // These are the number of values in each settings row. Left, then right twice, leaves
        // value + 1. For example, with a range of 5 and a value of 0, left gives 4 and right twice
        // gives 1.
        int[] ranges = { 5, 6, 2, 4, 3, 3, 4, 6 };
        for (int row = 0; row < 8; ++row) {
            int value = options()[row];
            Phone.press(Canvas.LEFT);
            assertEquals((value + ranges[row] - 1) % ranges[row], options()[row]);
            Phone.press(Canvas.RIGHT);
            Phone.press(Canvas.RIGHT);
            assertEquals((value + 1) % ranges[row], options()[row]);
            down(1);
        }
        // Eight rows down wrap the cursor back to the first.
        assertEquals(0, GameState.selectedIndex);
        // The match length follows the length row, counted in minutes.
        assertEquals(GameState.durations[GameState.lengthSetting] * 60000, GameState.durationMs);
        int[] chosen = options();
        back();
        at(137);
        fire();
        at(102);
        // The arrays are compared as strings, so a failure prints both.
        assertEquals(java.util.Arrays.toString(chosen), java.util.Arrays.toString(options()));
        // From the options the screen has two rows and returns there.
        back();
        at(137);
        back();
        at(101);
        down(2);
        fire();
        at(120);
        // The seventh row of 120 opens the settings.
        down(6);
        fire();
        at(102);
        down(2);
        // Opened from the options, the settings have two rows, so two downs wrap to 0.
        assertEquals(0, GameState.selectedIndex);
        fire();
        at(120);
    }

    @Test
    public void choosersTakeTheirEntriesOn() {
        mainMenu();
        down(1);
        fire();
        at(137);
        down(1);
        fire();
        at(2012);
        fire();
        at(110);
        assertEquals(1, GameState.competitionId);
        // A competition's new game: with no saved game the information page (123), then the
        // notice (500), to the settings; with one the rules page (123) goes there at once.
        GameState.hasCupSave = false;
        GameState.hasLeagueSave = false;
        fire();
        at(123);
        Phone.sleep(200);
        assertTrue(Phone.darkPixels(Phone.screen(), 2, 22, 124, 100) > 30);
        back();
        at(110);
        fire();
        at(123);
        fire();
        at(500);
        Phone.sleep(200);
        assertTrue(Phone.darkPixels(Phone.screen(), 2, 22, 124, 100) > 30);
        fire();
        at(102);
        back();
        at(110);
        GameState.hasLeagueSave = true;
        fire();
        at(123);
        fire();
        at(102);
        GameState.hasLeagueSave = false;
        // Each cup and league of the choosers opens its 110.
        int[][] cases = { { 1, 0, 0 }, { 1, 1, 2 }, { 2, 0, 3 }, { 2, 1, 4 } };
        for (int[] c : cases) {
            open(2012);
            down(c[0]);
            fire();
            at(129);
            down(c[1]);
            fire();
            at(110);
            assertEquals(c[2], GameState.competitionId);
            assertEquals(c[2] <= 2 ? 1 : 2, GameState.gameMode);
        }
        open(2012);
        down(3);
        fire();
        at(131);
        down(2);
        fire();
        at(103);
        assertEquals(6, GameState.stage);
        open(131);
        back();
        at(2012);
        back();
        at(137);
        back();
        at(101);
        down(2);
        fire();
        at(120);
        down(4);
        fire();
        at(230);
        down(1);
        fire();
        at(231);
        open(230);
        fire();
        at(232);
        // The text of a trophy row stands in the middle of its 13-pixel row, inside the row's clip.
        Phone.sleep(200);
        assertTrue(Phone.darkPixels(Phone.screen(), 17, 46, 100, 6) > 30);
        open(230);
        back();
        at(120);
    }

    @Test
    public void tourEntriesRestartOnlyOnYesAndBackLeavesTheTour() {
        mainMenu();
        down(1);
        fire();
        at(137);
        down(1);
        fire();
        at(2012);
        down(4);
        fire();
        at(141);
        assertEquals(5, GameState.gameMode);
        // Three matches of the tour played: restart is shown.
        GameState.unitCount = 3;
        fire();
        at(102);
        // The settings go back to the tour that opened them.
        assertEquals(141, GameState.returnState);
        back();
        at(141);
        down(2);
        fire();
        at(139);
        assertTrue(Phone.darkPixels(Phone.screen(), 2, 99, 124, 44) > 30);
        // The choice after down keeps the matches played. Fire alone, as below, restarts the tour.
        down(1);
        fire();
        at(141);
        assertEquals(3, GameState.unitCount);
        down(2);
        fire();
        at(139);
        fire();
        at(141);
        assertEquals(0, GameState.unitCount);
        assertEquals(0, GameState.partyCount);
        back();
        // Back asks before leaving. Up, then fire, confirms.
        Phone.waitFor(() -> GameState.promptText != null);
        Phone.press(Canvas.UP);
        fire();
        at(101);
    }

    @Test
    public void textPagesShowTheirTextsAndReturn() {
        mainMenu();
        down(2);
        fire();
        at(120);
        down(3);
        fire();
        at(121);
        Phone.sleep(300);
        assertTrue(Phone.darkPixels(Phone.screen(), 2, 29, 124, 102) > 30);
        back();
        at(120);
        // About, the sixth row: its page, and back.
        down(5);
        fire();
        at(119);
        Phone.sleep(300);
        assertTrue(Phone.darkPixels(Phone.screen(), 2, 29, 124, 102) > 30);
        back();
        at(120);
        // The trophy page, as a won competition opens it: after the greeting the credits roll.
        open(113);
        fire();
        assertEquals(113, GameState.screenId);
        // The greeting runs until introTimer passes 56. Only then does fire leave.
        Phone.waitFor(() -> GameState.introTimer > 56);
        fire();
        at(101);
    }

    @Test
    public void matchMenuRowsOpenTheirScreensResumeAndQuitThroughTheConfirm() {
        mainMenu();
        // The screen each row opens. Only row 1, Resume, closes the menu, and the last two rows
        // ask to quit on 124.
        int[] targets = { 139, 101, 51, 105, 120, 124, 124 };
        for (int row = 0; row < targets.length; ++row) {
            open(101);
            openMatchMenu();
            Phone.waitFor(() -> GameState.menuItems.length == 7);
            down(row);
            fire();
            at(targets[row]);
            assertEquals(row != 1, GameState.menuActive);
        }
        // On the quit prompt, down and then fire return to the menu (3).
        assertEquals(1, GameState.subSelection);
        down(1);
        fire();
        at(3);
    }

    @Test
    public void matchMenuScrollsPastFourRowsAndWraps() {
        mainMenu();
        openMatchMenu();
        down(6);
        assertEquals(6, GameState.selectedIndex);
        // Four rows show at a time, so row 6 scrolls to 6 - 4 + 1 = 3.
        assertEquals(3, GameState.scrollIndex);
        down(1);
        assertEquals(0, GameState.selectedIndex);
        assertEquals(0, GameState.scrollIndex);
        Phone.press(Canvas.UP);
        assertEquals(6, GameState.selectedIndex);
        assertEquals(3, GameState.scrollIndex);
        for (int i = 0; i < 4; ++i) {
            Phone.press(Canvas.UP);
        }
        // Going up, the view follows the cursor, so row 2 is the top row.
        assertEquals(2, GameState.selectedIndex);
        assertEquals(2, GameState.scrollIndex);
        back();
        at(101);
        // A drill's menu without the support row has three rows: up from the first wraps without scrolling.
        String property = GameState.supportUrl;
        GameState.supportUrl = null;
        try {
            openMatchMenu();
            // The stage is set after the menu opens. The wait shows the menu rebuilt to three
            // rows.
            GameState.stage = 2;
            Phone.waitFor(() -> GameState.menuItems.length == 3);
            Phone.press(Canvas.UP);
            assertEquals(2, GameState.selectedIndex);
            assertEquals(0, GameState.scrollIndex);
        } finally {
            GameState.supportUrl = property;
            GameState.stage = 0;
        }
        back();
        at(101);
    }

    @Test
    public void supportLinksOpenTheUrlOfTheApplicationProperties() {
        mainMenu();
        openMatchMenu();
        fire();
        at(139);
        fire();
        at(3);
        Phone.waitFor(() -> Phone.requests.contains("http://support.example/help"));
        back();
        at(101);
        // Without the in-match entry the main menu's fourth entry opens the page, through
        // FallbackUrlLauncher, which reads the property itself.
        String property = GameState.supportUrl;
        GameState.supportUrl = null;
        // Requests only grow, so the new one is at index before.
        int before = Phone.requests.size();
        try {
            down(3);
            fire();
            Phone.waitFor(() -> Phone.requests.size() > before);
            // The field is null, yet the request carries the property's value.
            assertEquals(property, Phone.requests.get(before));
        } finally {
            GameState.supportUrl = property;
        }
    }
}
