import javax.microedition.lcdui.*;

final class Progress {
    static void update(boolean a0) { }
}
