import javax.microedition.lcdui.*;

final class StringDecoder {
    /**
     * The display text of a name record: the text of its id in the text table, after the initial
     * in flags (a letter, "J. ") when flags is not 0.
     */
    static String decode(short id, byte flags) {
        String text = ResourceText.getText(id);
        return flags == 0 ? text : (char) flags + ". " + text;
    }
    static void setEntry(int a0, int a1) { }
}
