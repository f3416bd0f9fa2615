/*
 * Starts the game as a MIDlet: the first startApp builds the GameState canvas, initializes it,
 * shows it and runs it on its own thread, while destroyApp clears the display and drops the
 * canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftRF14 extends MIDlet
{
    static GloftRF14 app;
    private static long launchCount = 1161981756646125696L;
    private static GameState canvas;
    
    public GloftRF14(){
        GloftRF14.app = this;
        ++GloftRF14.launchCount;
    }
    
    public void startApp(){
        // Later startApp calls, such as after a pause, reuse the existing canvas.
        if (GloftRF14.canvas == null) {
            GloftRF14.canvas = new GameState();
            GameState.initialize();
            Display.getDisplay(this).setCurrent(GloftRF14.canvas);
            new Thread(GloftRF14.canvas).start();
        }
    }
    
    public void pauseApp(){
    }
    
    public void destroyApp(final boolean unconditional){
        Display.getDisplay(this).setCurrent(null);
        this.notifyDestroyed();
        GloftRF14.canvas = null;
    }
}
