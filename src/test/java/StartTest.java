import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job of the start: the MIDlet boots in the phone, the first prompt is answered and the main menu shows. */
public class StartTest {
    @Test
    public void firePastTheFirstPromptReachesTheMainMenu() throws Exception {
        Phone.boot();
        Phone.waitFor(() -> GameState.screenId == 400 && GameState.titleKey != null);
        assertEquals(ResourceText.getText(631), GameState.titleKey);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 101 && !GameState.bannerPending && !GameState.listDirty);
        // The three shown entries of the menu are drawn as text in the list area.
        Image screen = Phone.screen();
        assertTrue(Phone.darkPixels(screen, 30, 50, 70, 36) > 20);
        // Down moves the cursor, up moves it back.
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.selectedIndex == 1);
        Phone.press(Canvas.UP);
        Phone.waitFor(() -> GameState.selectedIndex == 0);
    }
}
