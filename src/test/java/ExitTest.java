import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The exit: back on the main menu asks, yes ends the MIDlet (in a JVM of its own). */
public class ExitTest {
    @Test
    public void yesOnTheExitQuestionEndsTheMidlet() {
        MenuTest.mainMenu();
        MenuTest.back();
        // 124 is the exit question, where fire means yes.
        MenuTest.at(124);
        // The MIDlet ends on the press: there is no display left to release the key on.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(GameState.instance.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> Phone.destroyed);
    }
}
