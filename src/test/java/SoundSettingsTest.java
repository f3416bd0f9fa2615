import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Sound turned off at the first prompt stays off; the options turn the music on and off again. */
public class SoundSettingsTest {
    @Test
    public void noAtTheFirstPromptThenMusicOnAndOffInTheOptions() throws Exception {
        Phone.boot();
        Phone.waitFor(() -> GameState.promptText != null);
        // Down moves the prompt to its second answer, which turns sound off.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // soundRequest cleared means the answer has been applied.
        Phone.waitFor(() -> GameState.screenId == 101 && !GameState.soundRequest);
        assertFalse(GameState.musicEnabled || GameState.sfxEnabled);
        // The menu's music and its cursor effects are refused.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        assertEquals(2, GameState.selectedIndex);
        assertNull(SoundPlayer.player);
        // Still 0: neither the menu's music nor its cursor effects were passed on.
        assertEquals(0, GameState.currentTrack);
        // Options, row 2 (Music): fire turns it on, back brings the menu's music.
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 120);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertTrue(GameState.musicEnabled);
        assertFalse(GameState.sfxEnabled);
        // Back to the menu now starts its music, because music is on again.
        Phone.key(-7);
        Phone.waitFor(() -> GameState.screenId == 101 && SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED);
        assertEquals(6, SoundPlayer.currentTrack);
        // Music off again stops it.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 120);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertFalse(GameState.musicEnabled);
        // Turning music off also stops the player that is already playing.
        Phone.waitFor(() -> SoundPlayer.player == null);
    }
}
