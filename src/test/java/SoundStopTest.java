import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Back on the pause menu, one of the places that call stopSound, stops the music. */
public class SoundStopTest {
    @Test
    public void backOnThePauseMenuStopsTheMusic() throws Exception {
        Phone.boot();
        Phone.waitFor(() -> GameState.promptText != null);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 101 && SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED);
        // The music's player is kept because SoundPlayer.player may hold the back key's effect
        // afterwards.
        Player music = SoundPlayer.player;
        // The match is not reachable yet: its pause menu is opened as the match would.
        GameState.openMenu();
        // The pause menu is given time to show before back is pressed.
        Phone.sleep(200);
        Phone.key(-7);
        // The music is closed; the back key's own effect (9) may play after it.
        Phone.waitFor(() -> music.getState() == Player.CLOSED);
    }
}
