import javax.microedition.lcdui.*;

final class StringDecoder {
    static String decode(short a0, byte a1) { return null; }
    static void setEntry(int a0, int a1) { }
}
