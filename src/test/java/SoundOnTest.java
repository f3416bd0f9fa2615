import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * With sound on, the main menu starts its music and its cursor plays its effect, until the
 * options' Sound row turns the effects off.
 */
public class SoundOnTest {
    @Test
    public void theMainMenuStartsItsMusicAndTheCursorPlaysItsEffectUntilTheSoundRowTurnsEffectsOff() throws Exception {
        Phone.boot();
        Phone.waitFor(() -> GameState.promptText != null);
        Phone.press(Canvas.FIRE);
        // The splash hands over to the main menu, which asks for track 6; the player thread
        // builds a MIDI player for it and starts it.
        Phone.waitFor(() -> GameState.screenId == 101 && SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED);
        assertEquals(6, SoundPlayer.currentTrack);
        // Down asks for effect 10; playTrack passes it to the player thread.
        Phone.press(Canvas.DOWN);
        // currentTrack is 10 and no change is pending, so the request has reached the player
        // thread.
        Phone.waitFor(() -> GameState.currentTrack == 10 && !SoundPlayer.trackChangePending);
        // Once nothing plays the effect is taken: it is opened as audio/amr, which the stand-in
        // AMR player of stubs/ plays for the 25 frames of the archive's effect, then it ends.
        GameUtil.stopSound();
        Phone.waitFor(() -> SoundPlayer.player == null);
        // With nothing playing, the same effect is asked for again and this time it plays.
        Phone.press(Canvas.UP);
        Phone.waitFor(() -> SoundPlayer.currentTrack == 10 && SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED);
        // 25 AMR frames of 20 ms each give 500000 microseconds.
        assertEquals(500000, SoundPlayer.player.getDuration());
        // Back in PREFETCHED, the effect has ended by itself.
        Phone.waitFor(() -> SoundPlayer.player.getState() == Player.PREFETCHED);
        // The options' Sound row (1) turns the effects off: the cursor's effect is not created.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> GameState.screenId == 120);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertFalse(GameState.sfxEnabled);
        // Sound is stopped first, so only the setting can be what refuses the next effect.
        GameUtil.stopSound();
        Phone.waitFor(() -> SoundPlayer.player == null);
        Phone.press(Canvas.DOWN);
        Phone.sleep(200);
        assertNull(SoundPlayer.player);
    }
}
