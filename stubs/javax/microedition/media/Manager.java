/*
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager, with the one member the game
 * calls. The phone plays its sound effects as "audio/amr", for which the emulator has no player:
 * that type gets AmrPlayer, the stand-in for the phone's AMR player. The other types go to the
 * emulator's own players as its Manager sends them, and the types it has no player for get none.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        Player player;
        if (type.equals("audio/amr")) {
            player = new AmrPlayer(stream);
        } else if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        } else if (type.equals("audio/midi")) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else {
            // A type without a player gives null here, where MMAPI throws MediaException.
            return null;
        }
        // The emulator closes the players it knows of when the MIDlet ends.
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
