import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The match screen: the overlays of a set piece, the stand after a goal, the depth order of the players, the pitch's redraw. */
public class MatchScreenTest {
    /** Kicks off, then the in-match menu holds the match still. */
    static void holdTheMatch() {
        MatchTest.kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // Key code -7 opens the in-match menu (screen 3).
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 3 && GameState.menuActive);
        // Gives a frame time to draw the menu before the test goes on.
        Phone.sleep(150);
    }

    /** Resume (after the support entry) lets the match go on, so the next kick-off starts clean. */
    static void resume() {
        // DOWN moves from the support entry to resume.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 2 && !GameState.menuActive);
    }

    /** Counts the white pixels of a rectangle of the screen. */
    static int whitePixels(Image image, int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, x, y, w, h);
        int white = 0;
        for (int p : rgb) {
            // The alpha byte is masked off, so only the colour counts.
            white += (p & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        return white;
    }

    @Test
    public void aThrowInSlidesItsMessageThenItsPanelOverThePitch() {
        MatchTest.kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        BattleState.lastTeam = BattleState.enemyTeam.units[5];
        Unit.focusUnit = null;
        // 256 inside the touch line while moving 2048 a step, so the ball crosses it on the next
        // step.
        Assets.centerOn(5120, MapObject.TOUCH_LINE - 256);
        Assets.focus.velY = 2048;
        // Phase 3 opens with the slide message (text 178): a white band from y 43 to 72 with the
        // dark letters of its text.
        Phone.waitFor(() -> {
            // The message is on screen only while slideStep is between 5 and 15.
            if (BattleState.phase != 3 || GameState.slideStep < 5 || GameState.slideStep > 15) {
                return false;
            }
            Image screen = Phone.screen();
            // Over 2500 of the band's 3584 pixels must be white.
            return whitePixels(screen, 0, 44, 128, 28) > 2500 && Phone.darkPixels(screen, 0, 44, 128, 28) > 30;
        });
        assertEquals(0, BattleState.subState);
        // Then GameHud's panel names the set piece (text 232) in a white band.
        Phone.waitFor(() -> BattleState.subState == 5 && Phone.darkPixels(Phone.screen(), 20, 95, 100, 16) > 20);
        // The throw is taken, so play goes on for the tests after this one.
        Phone.waitFor(() -> BattleState.subState == 6);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
    }

    @Test
    public void afterAGoalTheCameraShowsTheStandWhereTheFansMosaicChangesMap() {
        MatchTest.kickOff();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 0);
        // 256 before the goal line while moving 4096 a step, so the ball crosses it on the next
        // step.
        BattleState.lastTeam = BattleState.playerTeam.units[9];
        Unit.focusUnit = null;
        Assets.centerOn(MapObject.GOAL_LINE - 256, 0);
        Assets.focus.velX = 4096;
        // Fire is only taken after the goal scene's timer passes 12.
        Phone.waitFor(() -> BattleState.phase == 1 && BattleState.timer > 12);
        // Fire ends the goal scene; the camera jumps to the stand above the pitch (phase 16),
        // which is drawn anew, grey, where the fans hold up the maps the kick-off's startMosaic chose
        // (0 and 1, in palette colour 4 and white).
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> BattleState.phase == 16 && GameState.cameraY == 0);
        int map = GameState.currentMap;
        Image screen = Phone.screen();
        int[] rgb = new int[128 * 60];
        // The stand's rows, y 12 to 71, over the full width.
        screen.getRGB(rgb, 0, 128, 0, 12, 128, 60);
        int mosaic = 0;
        int stand = 0;
        for (int p : rgb) {
            mosaic += (p & 0xFFFFFF) == GameState.palette[4] ? 1 : 0;
            stand += (p & 0xFFFFFF) == GameState.palette[2] ? 1 : 0;
        }
        assertTrue("mosaic " + mosaic + ", stand " + stand, mosaic > 300 && stand > 300);
        // The other map is revealed cell by cell, then takes over.
        Phone.waitFor(() -> GameState.currentMap != map);
        assertEquals(1 - map, GameState.currentMap);
    }

    @Test
    public void renderWorldObjectsDrawsThePlayersFurtherUpThePitchFirst() {
        holdTheMatch();
        // The players stand on one column, each of the sprite list a pixel further up than the
        // one before it, so the list is in the reverse of the drawing order.
        Assets ball = Assets.focus;
        for (int i = 0; i < Assets.spriteCount; ++i) {
            if (Assets.sprites[i] != ball) {
                Assets.sprites[i].x = ball.x;
                // 256 units make one pixel, so sprite 0 lies lowest and the last sprite highest.
                Assets.sprites[i].y = ball.y + (Assets.spriteCount - i) * 256;
            }
        }
        HudRenderer2.renderWorldObjects();
        // More than 22 sprites must be visible, so both teams are in the sort.
        assertTrue(Assets.visibleCount > 22);
        for (int n = 1; n < Assets.visibleCount; ++n) {
            assertTrue(Assets.drawOrder[n - 1].y <= Assets.drawOrder[n].y);
        }
        // The highest sprite, the last one in the list, is drawn first.
        assertEquals(Assets.sprites[Assets.spriteCount - 1].y, Assets.drawOrder[0].y);
        resume();
    }

    @Test
    public void movingTheViewATileRedrawsOnlyTheColumnItBringsInAtTheCanvasWrap() {
        holdTheMatch();
        // A full redraw first, so the move that follows is drawn incrementally.
        GameState.needsRedraw = true;
        MapRenderer.renderView(588, 300);
        // The tile canvas is painted over; one tile to the right brings in column 60, which lands
        // at x 0 of the 144 pixel wide canvas.
        GameState.tileCanvas.setClip(0, 0, 144, 168);
        GameState.tileCanvas.setColor(0xFF00FF);
        GameState.tileCanvas.fillRect(0, 0, 144, 168);
        MapRenderer.renderView(600, 300);
        int[] row = new int[144];
        GameState.sheetImage.getRGB(row, 0, 144, 0, 80, 144, 1);
        for (int x = 0; x < 144; ++x) {
            // Column 60 falls on canvas column 60 mod 12 = 0, so only x 0 to 11 is drawn again and
            // the rest keeps the magenta.
            assertEquals("x " + x, x >= 12, (row[x] & 0xFFFFFF) == 0xFF00FF);
        }
        resume();
    }
}
