import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** The rules the sound rests on, run while the game waits on its first prompt with sound on. */
public class SoundRulesTest {
    @Before
    public void bootToThePrompt() {
        Phone.boot();
        Phone.waitFor(() -> GameState.promptText != null);
        silence();
    }

    /** Stops what plays and waits until the player thread has no request left in hand. */
    private static void silence() {
        // stopSound is called again on every poll, because a request already in flight may start a
        // player after an earlier stop.
        Phone.waitFor(() -> {
            GameUtil.stopSound();
            Phone.sleep(200);
            return !SoundPlayer.trackChangePending && !SoundPlayer.stopRequested && SoundPlayer.player == null;
        });
    }

    /** Asks for a track and tells whether playTrack passed it on to the player. */
    private static boolean asked(int track) {
        // -1 is asked for by no one, so a refused request leaves it unchanged.
        GameState.currentTrack = -1;
        GameUtil.playTrack(track);
        Phone.waitFor(() -> !SoundPlayer.trackChangePending);
        return GameState.currentTrack == track;
    }

    @Test
    public void switchSceneRefusesWhatTheSettingsTurnOffAndRepeatsWithinTheCoolDown() {
        GameState.musicEnabled = false;
        // With music off, track 2 is refused but effect 10 still goes through.
        assertEquals(false, asked(2));
        assertEquals(true, asked(10));
        GameState.musicEnabled = true;
        GameState.sfxEnabled = false;
        assertEquals(false, asked(10));
        assertEquals(true, asked(2));
        GameState.sfxEnabled = true;
        // The same track again, and effect 9 right after track 0 or 7, wait for the cool-down.
        for (int first : new int[] { 8, 0, 7 }) {
            // Each pair starts after a stop, so the previous pair's cool-down does not carry over.
            GameUtil.stopSound();
            GameUtil.playTrack(first);
            long started = GameState.lastTrackTime;
            GameUtil.playTrack(first == 8 ? 8 : 9);
            // An unchanged lastTrackTime shows the second request was dropped.
            assertEquals(started, GameState.lastTrackTime);
            assertEquals(first, GameState.currentTrack);
        }
        // stopSound ends the cool-down (and, once the player thread has taken it, the
        // effect that an effect may not interrupt).
        silence();
        GameUtil.playTrack(9);
        assertEquals(9, GameState.currentTrack);
    }

    @Test
    public void aPlayingTrackIsReplacedOnlyByOneThatOutranksIt() {
        asked(6);
        Phone.waitFor(() -> SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED);
        // The player is kept so that identity proves it was not replaced.
        Player music = SoundPlayer.player;
        // An effect and music of the same rank are dropped while the music plays.
        asked(10);
        // Track 2 has the same rank as the playing track 6, so it is refused too.
        asked(2);
        assertSame(music, SoundPlayer.player);
        assertEquals(6, SoundPlayer.currentTrack);
        // With nothing playing, any track is taken.
        silence();
        asked(10);
        Phone.waitFor(() -> SoundPlayer.currentTrack == 10);
        asked(2);
        Phone.waitFor(() -> SoundPlayer.currentTrack == 2 && SoundPlayer.player != null);
    }

    @Test
    public void theArchiveReaderSplitsTheTracksAtTheirOffsets() throws Exception {
        DataInputStream in = new DataInputStream(SoundRulesTest.class.getResourceAsStream("/s"));
        // The count and offsets are little-endian ints, hence the byte swap.
        int count = Integer.reverseBytes(in.readInt());
        int[] offsets = new int[count];
        for (int i = 0; i < count; ++i) {
            offsets[i] = Integer.reverseBytes(in.readInt());
        }
        assertEquals(count, GameState.trackBytes.length);
        for (int i = 0; i < count - 1; ++i) {
            byte[] track = new byte[offsets[i + 1] - offsets[i]];
            in.readFully(track);
            assertArrayEquals(track, GameState.trackBytes[i]);
            // Reset first, because the stream may already have been read to its end.
            SoundPlayer.trackData[i].reset();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int b; (b = SoundPlayer.trackData[i].read()) >= 0; ) {
                data.write(b);
            }
            assertArrayEquals(track, data.toByteArray());
        }
        // The last offset marks the end of the file, so there are count - 1 tracks and trackData
        // has no stream for the last entry.
        assertEquals(-1, in.read());
        assertNull(SoundPlayer.trackData[count - 1]);
        // Music is MIDI, effects are AMR.
        assertEquals("MThd", new String(GameState.trackBytes[6], 0, 4, "ISO-8859-1"));
        assertEquals("#!AMR\n", new String(GameState.trackBytes[7], 0, 6, "ISO-8859-1"));
    }

    @Test(expected = MediaException.class)
    public void theAmrPlayerRefusesAStreamWithoutTheAmrMagicLine() throws Exception {
        // A track of the archive that is not AMR: the music of the main menu, a MIDI file.
        Manager.createPlayer(new ByteArrayInputStream(GameState.trackBytes[6]), "audio/amr");
    }
}
