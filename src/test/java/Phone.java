import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Boots the game in the headless phone of MicroEmulator in this JVM, with the application
 * properties of support.jad, and presses its keys.
 */
final class Phone {
    /** The URLs the game handed to the phone's platformRequest. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Set when the game called notifyDestroyed; the phone keeps running for the other tests. */
    static volatile boolean destroyed;

    /** Starts the MIDlet once in this JVM; later calls find it running. */
    static synchronized void boot() {
        if (GameState.instance != null) {
            return;
        }
        String jad = Phone.class.getResource("/support.jad").getFile();
        new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, "--resizableDevice", "128", "160", "GloftRF14" })).start();
        waitFor(() -> GameState.instance != null);
        MicroEmulator phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] { MicroEmulator.class }, (proxy, method, args) -> {
            if (method.getName().equals("platformRequest")) {
                return requests.add((String) args[0]);
            }
            if (method.getName().equals("notifyDestroyed")) {
                destroyed = true;
                return null;
            }
            return method.invoke(phone, args);
        }));
    }

    /** Waits up to ten seconds for a condition of the game. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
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
        int frame = GameState.frameCount;
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        sleep(30);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        waitFor(() -> GameState.frameCount - frame >= 2);
        sleep(30);
    }

    /** What the canvas shows now. */
    static Image screen() {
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
            if (((p >> 16 & 255) + (p >> 8 & 255) + (p & 255)) < 200) {
                ++dark;
            }
        }
        return dark;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
