import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Job 1: with sound on, the main menu starts its music and its cursor asks for its effect. */
public class SoundOnTest {
    @Test
    public void theMainMenuStartsItsMusicAndTheCursorAsksForItsEffect() throws Exception {
        Phone.boot();
        Phone.waitFor(() -> GameState.titleKey != null);
        Phone.press(Canvas.FIRE);
        // The splash hands over to the main menu, which asks for track 6; the player thread
        // builds a MIDI player for it and starts it.
        Phone.waitFor(() -> GameState.screenId == 101 && SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED);
        assertEquals(6, SoundPlayer.currentTrack);
        // Down asks for effect 10; switchScene passes it to the player thread.
        Phone.press(Canvas.DOWN);
        Phone.waitFor(() -> GameState.currentTrack == 10 && !SoundPlayer.trackChangePending);
        // Once nothing plays the effect is taken; it is opened as audio/amr, for which the
        // emulator's Manager gives no player.
        GameUtil.resetLoadTimer();
        Phone.waitFor(() -> SoundPlayer.player == null);
        Phone.press(Canvas.UP);
        Phone.waitFor(() -> SoundPlayer.currentTrack == 10);
        Phone.sleep(200);
        assertNull(SoundPlayer.player);
    }
}
