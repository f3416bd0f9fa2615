import org.junit.Test;

/** Job of the exit: back on the main menu asks, yes ends the MIDlet (in a JVM of its own). */
public class ExitTest {
    @Test
    public void yesOnTheExitQuestionEndsTheMidlet() {
        MenuTest.mainMenu();
        MenuTest.back();
        MenuTest.at(124);
        MenuTest.fire();
        Phone.waitFor(() -> Phone.destroyed);
    }
}
