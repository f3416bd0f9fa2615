import javax.microedition.lcdui.*;

final class Navigator {
    static byte[] loadData(String a0, Object a1) { return null; }
    static void navigate(int a0) { }
    static void open(byte a0) { }
    static void open(int a0) { }
    static void open(int a0, byte a1, int a2) { }
    static void open(int a0, int a1, int a2) { }
}
