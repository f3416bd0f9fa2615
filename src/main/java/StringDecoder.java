import javax.microedition.lcdui.*;

final class StringDecoder {
    /**
     * The display text of a name record: the text of its id in the text table, after the initial
     * (a letter, "J. ") when initial is not 0.
     */
    static String decode(short id, byte initial) {
        String text = ResourceText.getText(id);
        // initial is a character code; 0 means no initial, so the text comes back as it is.
        return initial == 0 ? text : (char) initial + ". " + text;
    }
    static void setEntry(int a0, int a1) { }
}
