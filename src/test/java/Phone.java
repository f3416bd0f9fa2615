import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.junit.Assert;

/**
 * Boots the game in the headless phone of MicroEmulator in this JVM, with the application
 * properties of support.jad, and presses its keys.
 */
final class Phone {
    /** The URLs the game handed to the phone's platformRequest. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Set when the game called notifyDestroyed; the phone keeps running for the other tests. */
    static volatile boolean destroyed;
    /** What was printed to stderr since the boot: the game loop prints there what a frame throws. */
    static final StringBuffer err = new StringBuffer();

    /** Starts the MIDlet once in this JVM; later calls find it running. */
    static synchronized void boot() {
        // The MIDlet starts once per JVM, and later calls reuse it.
        if (GameState.instance != null) {
            return;
        }
        PrintStream console = System.err;
        // stderr is copied both to the console and to err. Autoflush keeps err current for
        // noFrameThrewSince.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                // Each byte becomes a char, which holds for the ASCII of stack traces.
                err.append((char) b);
            }
        }, true));
        String jad = Phone.class.getResource("/support.jad").getFile();
        // The phone runs on a thread of its own so that boot can wait on the game. The record
        // store lives in memory, and the 128 × 160 screen matches screen().
        new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, "--resizableDevice", "128", "160", "GloftRF14" })).start();
        waitFor(() -> GameState.instance != null);
        MicroEmulator phone = MIDletBridge.getMicroEmulator();
        // Platform requests are only recorded, and notifyDestroyed only sets a flag, so the phone
        // keeps running.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] { MicroEmulator.class }, (proxy, method, args) -> {
            if (method.getName().equals("platformRequest")) {
                return requests.add((String) args[0]);
            }
            if (method.getName().equals("notifyDestroyed")) {
                destroyed = true;
                return null;
            }
            // Every other call goes to the real emulator.
            return method.invoke(phone, args);
        }));
    }

    /** Waits up to ten seconds for a condition of the game. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure names the screen the game was on.
                throw new AssertionError("timed out on screen " + GameState.screenId);
            }
            sleep(20);
        }
    }

    /** Presses and releases the key of a game action, as the phone's keypad does. */
    static void press(int gameAction) {
        key(GameState.instance.getKeyCode(gameAction));
    }

    /** Presses and releases a key, then waits until the game has run two frames on it. */
    static void key(int keyCode) {
        // Waiting for two frames after release ensures the game has run on both the press and the
        // release.
        int frame = GameState.frameCount;
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        sleep(30);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        waitFor(() -> GameState.frameCount - frame >= 2);
        sleep(30);
    }

    /** What the canvas shows now. */
    static Image screen() {
        // 128 × 160 is the device size given at boot.
        Image image = Image.createImage(128, 160);
        GameState.instance.paint(image.getGraphics());
        return image;
    }

    /** Counts the dark pixels of a rectangle of the screen. */
    static int darkPixels(Image image, int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, x, y, w, h);
        int dark = 0;
        for (int p : rgb) {
            if (dark(p)) {
                ++dark;
            }
        }
        return dark;
    }

    /** Fails when a frame of the game threw since err had the length mark. */
    static void noFrameThrewSince(int mark) {
        String printed = err.substring(mark);
        // The game loop's stack trace contains this frame. The message shows up to 2000 characters
        // printed before it.
        int at = printed.indexOf("at GameState.run(");
        Assert.assertTrue(printed.substring(Math.max(0, at - 2000), Math.max(0, at)), at < 0);
    }

    /**
     * True when the screen shows the text as GameState.drawText draws it in a style, dark on
     * light, somewhere in the rows y to y + h: the dark pixels of its glyphs' box match, with at
     * most a line's worth of other dark pixels (a panel's edge) crossing the box.
     */
    static boolean shows(Image screen, String text, int style, int y, int h) {
        int w = GameState.measureText(text, style);
        int th = GameState.fontOf(style).getHeight();
        Image probe = Image.createImage(w, th);
        GameState.drawText(probe.getGraphics(), text, 0, th >> 1, 0, style & ~3, 0);
        int[] mask = new int[w * th];
        probe.getRGB(mask, 0, w, 0, 0, w, th);
        int x0 = w, y0 = th, x1 = -1, y1 = -1;
        for (int i = 0; i < w * th; ++i) {
            if (dark(mask[i])) {
                x0 = Math.min(x0, i % w);
                x1 = Math.max(x1, i % w);
                y0 = Math.min(y0, i / w);
                y1 = Math.max(y1, i / w);
            }
        }
        int[] rgb = new int[128 * 160];
        screen.getRGB(rgb, 0, 128, 0, 0, 128, 160);
        // Each position keeps the text's box inside both y + h and the screen's 160 rows.
        for (int top = y; top + y1 - y0 < Math.min(160, y + h); ++top) {
            next: for (int left = 0; left + x1 - x0 < 128; ++left) {
                int extra = 0;
                for (int row = y0; row <= y1; ++row) {
                    for (int col = x0; col <= x1; ++col) {
                        boolean ink = dark(mask[row * w + col]);
                        boolean shown = dark(rgb[(top + row - y0) * 128 + left + col - x0]);
                        // A position fails if any ink pixel is light, or if more stray dark pixels
                        // than one row of the box's width appear.
                        if (ink && !shown || !ink && shown && ++extra > x1 - x0 + 1) {
                            continue next;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    private static boolean dark(int p) {
        // A pixel is dark when its red, green and blue sum below 200. For example, 60, 60, 60
        // (180) is dark, while 70, 70, 70 (210) is not.
        return ((p >> 16 & 255) + (p >> 8 & 255) + (p & 255)) < 200;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so lambdas and tests need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
