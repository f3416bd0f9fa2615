/*
 * Plays game music on a low-priority background thread that other code drives through static
 * flags. Callers set requestedTrack and then trackChangePending to ask for a track, stopRequested
 * to close the current player, and active to let the loop work. run turns an accepted request into
 * playPending and builds a Player from that track's in-memory bytes. Constructing an instance
 * starts the thread, and trackData must be filled by other code.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {
    // The flags that other threads set are volatile: the loop below reads them without a call or
    // a pause between passes, so a compiled loop could otherwise keep reading their first value.
    static volatile boolean active;
    static volatile boolean trackChangePending;
    static int requestedTrack;
    static volatile boolean stopRequested;
    private static boolean running;
    static boolean soundEnabled;
    private static boolean playPending;
    static int currentTrack;
    private static String[] mimeTypes;
    /**
     * A playing track gives way only to a request with a strictly lower value here, so track 0..6
     * (value 1) replaces track 8 (value 4), but nothing replaces tracks 0..6.
     */
    private static byte[] trackPriorities;
    private static int defaultMimeIndex;
    /**
     * Selects the amr type for tracks above 6 outside demo mode; every other track uses midi.
     */
    private static int largeMimeIndex;
    static ByteArrayInputStream[] trackData;
    static Player player;
    private static Thread thread;
    /**
     * Passed to setLoopCount, where 1 plays the track once.
     */
    static int loopCount;

    static {
        SoundPlayer.active = false;
        SoundPlayer.trackChangePending = false;
        SoundPlayer.requestedTrack = -2;
        SoundPlayer.stopRequested = false;
        SoundPlayer.running = false;
        SoundPlayer.soundEnabled = false;
        SoundPlayer.playPending = false;
        SoundPlayer.currentTrack = -2;
        SoundPlayer.mimeTypes = new String[] { "audio/x-tone-seq", "audio/x-wav", "audio/midi", "audio/amr" };
        SoundPlayer.trackPriorities = new byte[] { 1, 1, 1, 1, 1, 1, 1, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
        SoundPlayer.defaultMimeIndex = 2;
        SoundPlayer.largeMimeIndex = 3;
        SoundPlayer.thread = null;
        SoundPlayer.loopCount = 1;
    }

    public SoundPlayer() {
        super();
        SoundPlayer.running = true;
        (SoundPlayer.thread = new Thread(this)).setPriority(1);
        SoundPlayer.thread.start();
    }

    /**
     * State 400 is the MMAPI STARTED state, so a paused or closed player counts as not playing.
     */
    static boolean isPlaying() {
        if (SoundPlayer.player != null) {
            try {
                if (SoundPlayer.player.getState() != 400) {
                    return false;
                }
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    private static boolean isValidTrack(final int track) {
        if (track < 0 || track >= 7) {
            return false;
        }
        return true;
    }

    /**
     * The field is cleared only when close succeeds.
     */
    private static void closePlayer() {
        if (SoundPlayer.player != null) {
            try {
                SoundPlayer.player.close();
                SoundPlayer.player = null;
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public final void run() {
        SoundPlayer.running = true;
        while (SoundPlayer.running) {
            try {
                // While active is false, the loop spins without doing anything.
                if (!SoundPlayer.active) {
                    continue;
                }
                if (SoundPlayer.trackChangePending) {
                    SoundPlayer.trackChangePending = false;
                    final int requestedTrack = SoundPlayer.requestedTrack;
                    // a running track is only replaced when the new request outranks it
                    if (SoundPlayer.soundEnabled && requestedTrack >= 0 && (!isPlaying() || !isValidTrack(SoundPlayer.currentTrack) || isValidTrack(requestedTrack)) && (!isPlaying() || SoundPlayer.trackPriorities[SoundPlayer.currentTrack] > SoundPlayer.trackPriorities[requestedTrack])) {
                        SoundPlayer.currentTrack = requestedTrack;
                        SoundPlayer.playPending = true;
                    }
                }
                // A stop in the same pass as an accepted change closes the old player, and the new
                // track still starts below.
                if (SoundPlayer.stopRequested) {
                    SoundPlayer.stopRequested = false;
                    closePlayer();
                }
                if (!SoundPlayer.playPending) {
                    continue;
                }
                // playPending stays set here, so a track accepted while sound is off starts once
                // soundEnabled turns true.
                if (!SoundPlayer.soundEnabled || SoundPlayer.currentTrack < 0) {
                    continue;
                }
                closePlayer();
                SoundPlayer.playPending = false;
                try {
                    int mimeIndex = SoundPlayer.defaultMimeIndex;
                    if (!GameState.demoMode && SoundPlayer.currentTrack > 6) {
                        mimeIndex = SoundPlayer.largeMimeIndex;
                    }
                    // playPending was already cleared, so a request for a track with no data is
                    // dropped.
                    if (SoundPlayer.trackData[SoundPlayer.currentTrack] == null) {
                        continue;
                    }
                    if (SoundPlayer.currentTrack == 3) {
                        System.currentTimeMillis();
                    }
                    // Rewinds the shared stream so each play reads the track from its start.
                    SoundPlayer.trackData[SoundPlayer.currentTrack].reset();
                    SoundPlayer.player = Manager.createPlayer(SoundPlayer.trackData[SoundPlayer.currentTrack], SoundPlayer.mimeTypes[mimeIndex]);
                    // The player is realized and prefetched before its volume control is looked up
                    // and it is started.
                    SoundPlayer.player.realize();
                    SoundPlayer.player.prefetch();
                    // A player without a volume control plays at its own level.
                    final VolumeControl volume = (VolumeControl)SoundPlayer.player.getControl("VolumeControl");
                    if (volume != null) {
                        volume.setLevel(100);
                    }
                    SoundPlayer.player.setLoopCount(SoundPlayer.loopCount);
                    SoundPlayer.player.start();
                    if (SoundPlayer.currentTrack == 3) {
                        System.currentTimeMillis();
                    }
                }
                catch (Exception ex) {}
            }
            catch (Exception ex) {}
        }
        // Releases the player once the loop ends.
        closePlayer();
        SoundPlayer.running = false;
    }
}
