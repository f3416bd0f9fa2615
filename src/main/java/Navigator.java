/**
 * Screen changes and the loading of resource files.
 */
final class Navigator {
    /** Reads a whole resource file; null when there is none. */
    static byte[] loadData(String name, byte[] unused) {
        java.io.InputStream in = name.getClass().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    static void navigate(int a0) { }

    /**
     * Opens a screen with its cursor at the top, to be drawn whole on the next frame; prevState
     * keeps the screen it comes from.
     */
    static void open(int screen) {
        GameState.prevState = GameState.screenId;
        GameState.screenId = screen;
        GameState.selectedIndex = 0;
        GameState.scrollIndex = 0;
        GameState.animTick = 0;
        GameState.bannerPending = true;
        GameState.listDirty = true;
        GameState.needsRedraw = true;
        GameState.skipFrame = false;
    }

    static void open(int a0, int a1, int a2) { }
}
