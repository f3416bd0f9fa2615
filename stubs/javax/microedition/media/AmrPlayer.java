/*
 * Stand-in for the phone's AMR player, which MicroEmulator lacks (see Manager). It reads an AMR-NB
 * file, refuses one without the magic line "#!AMR\n", counts its 20 ms frames for the duration,
 * and goes through the Player states as it is asked, telling its listeners STARTED and, when the
 * file's time has run, END_OF_MEDIA. It makes no sound.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

final class AmrPlayer implements Player, VolumeControl {
    /** Bytes of speech data after the header byte of a frame, by the header's frame type. */
    private static final int[] FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

    private final long duration;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private int state = UNREALIZED;
    private int loopCount = 1;
    private int loopsLeft;
    /** Media time played before the current start, in ms. */
    private long played;
    private long startedAt;
    /** Counts starts, stops and closes; the timer of a start ends when it changes. */
    private int run;
    private int level = 100;
    private boolean muted;

    AmrPlayer(InputStream stream) throws IOException, MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();
        byte[] magic = "#!AMR\n".getBytes("ISO-8859-1");
        for (int i = 0; i < magic.length; ++i) {
            if (i >= data.length || data[i] != magic[i]) {
                throw new MediaException("not an AMR file");
            }
        }
        // Each frame is its header byte and the speech bytes of its type; a cut last frame is not
        // counted.
        int frames = 0;
        for (int at = magic.length; at < data.length; ++frames) {
            at += 1 + FRAME_BYTES[data[at] >> 3 & 15];
            if (at > data.length) {
                break;
            }
        }
        duration = frames * 20;
    }

    public synchronized void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() {
        prefetch();
        // On a closed player, start does nothing here, where MMAPI throws IllegalStateException.
        if (state != PREFETCHED) {
            return;
        }
        if (played == 0) {
            loopsLeft = loopCount;
        }
        state = STARTED;
        startedAt = System.currentTimeMillis() - played;
        final int mine = ++run;
        new Thread(() -> waitOut(mine)).start();
        tell(PlayerListener.STARTED, Long.valueOf(played * 1000));
    }

    /** Waits out the file's time from the start numbered mine, as often as it loops. */
    private synchronized void waitOut(int mine) {
        while (mine == run) {
            long left = startedAt + duration - System.currentTimeMillis();
            if (left > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            // The last pass stops the player before its listeners hear of the end.
            if (loopsLeft == 1 || duration == 0) {
                state = PREFETCHED;
                played = 0;
                ++run;
            } else {
                if (loopsLeft > 0) {
                    --loopsLeft;
                }
                startedAt += duration;
            }
            tell(PlayerListener.END_OF_MEDIA, Long.valueOf(duration * 1000));
        }
    }

    public synchronized void stop() {
        if (state == STARTED) {
            played = getMediaTime() / 1000;
            state = PREFETCHED;
            ++run;
            notifyAll();
            tell(PlayerListener.STOPPED, Long.valueOf(played * 1000));
        }
    }

    public synchronized void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            state = CLOSED;
            ++run;
            notifyAll();
            MIDletBridge.removeMediaPlayer(this);
            tell(PlayerListener.CLOSED, null);
        }
    }

    public synchronized long setMediaTime(long now) {
        // Here the time is set in any state, where MMAPI throws on an unrealized or closed player.
        played = Math.max(0, Math.min(duration, now / 1000));
        startedAt = System.currentTimeMillis() - played;
        return played * 1000;
    }

    public synchronized long getMediaTime() {
        long ms = state == STARTED ? Math.min(duration, System.currentTimeMillis() - startedAt) : played;
        return ms * 1000;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration * 1000;
    }

    public String getContentType() {
        return "audio/amr";
    }

    /**
     * Any count is taken here, 0 included and while started, where MMAPI throws.
     */
    public synchronized void setLoopCount(int count) {
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    private void tell(String event, Object data) {
        for (int i = 0; i < listeners.size(); ++i) {
            listeners.elementAt(i).playerUpdate(this, event, data);
        }
    }

    public Control getControl(String type) {
        return type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public synchronized int setLevel(int level) {
        // Level and mute changes tell listeners nothing here, unlike MMAPI's VOLUME_CHANGED.
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted;
    }
}
