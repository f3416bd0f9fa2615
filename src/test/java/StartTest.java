import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The start: the MIDlet boots in the phone, the first prompt is answered and the main menu shows. */
public class StartTest {
    @Test
    public void firePastTheFirstPromptReachesTheMainMenu() throws Exception {
        Phone.boot();
        Phone.waitFor(() -> GameState.screenId == 400 && GameState.promptText != null);
        // Text 631 is the first prompt.
        assertEquals(ResourceText.getText(631), GameState.promptText);
        Phone.press(Canvas.FIRE);
        // Waiting until the banner and list are drawn, so the screenshot shows the menu.
        Phone.waitFor(() -> GameState.screenId == 101 && !GameState.bannerPending && !GameState.listDirty);
        // The three shown entries of the menu are drawn as text in the list area.
        Image screen = Phone.screen();
        // More than 20 dark pixels in the 70 x 36 area at (30, 50) mean text was drawn there.
        assertTrue(Phone.darkPixels(screen, 30, 50, 70, 36) > 20);
        // Down moves the cursor, up moves it back.
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.selectedIndex == 1);
        Phone.press(Canvas.UP);
        Phone.waitFor(() -> GameState.selectedIndex == 0);
    }

    @Test
    public void theKeypadGivesTheKeyBitsTheCodeTests() throws Exception {
        Phone.boot();
        GameState canvas = GameState.instance;
        // Digits and directions share bits: 2 and up both give 1, and 5 and fire give 256.
        // Direction codes come from the canvas, not from fixed numbers.
        int[][] keys = { { Canvas.KEY_NUM2, 1 }, { Canvas.KEY_NUM3, 2 }, { Canvas.KEY_NUM6, 4 }, { Canvas.KEY_NUM8, 16 },
                { Canvas.KEY_NUM4, 64 }, { Canvas.KEY_NUM1, 128 }, { Canvas.KEY_NUM5, 256 }, { Canvas.KEY_NUM7, 512 },
                { Canvas.KEY_NUM9, 1024 }, { -7, 4096 }, { -6, 8192 }, { canvas.getKeyCode(Canvas.UP), 1 },
                { canvas.getKeyCode(Canvas.RIGHT), 4 }, { canvas.getKeyCode(Canvas.DOWN), 16 }, { canvas.getKeyCode(Canvas.LEFT), 64 },
                { canvas.getKeyCode(Canvas.FIRE), 256 } };
        for (int[] key : keys) {
            assertEquals("key " + key[0], key[1], canvas.keyBit(key[0]));
        }
    }
}
