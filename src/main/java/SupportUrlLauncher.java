/**
 * Opens GameState.supportUrl through the platform and waits 200 ms; the URL-SUPPORT property read
 * does not change the address, and exceptions are swallowed.
 */
final class SupportUrlLauncher implements Runnable {
    @Override
    public final void run() {
        try {
            String s;
            if ((s = GloftRF14.app.getAppProperty("URL-SUPPORT")) != null) {
                s.equals("0");
            }
            GloftRF14.app.platformRequest(GameState.supportUrl);
            Thread.sleep(200L);
        }
        catch (Exception ex) {}
    }
}
