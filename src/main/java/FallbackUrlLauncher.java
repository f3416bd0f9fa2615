/**
 * Opens the URL-SUPPORT application property through the platform, using a fixed redirect address
 * when it is absent or "0", then waits 200 ms; exceptions are swallowed.
 */
final class FallbackUrlLauncher implements Runnable {
    @Override
    public final void run() {
        try {
            String s;
            if ((s = GloftRF14.app.getAppProperty("URL-SUPPORT")) == null || s.equals("0")) {
                s = "http://redirect.example/redir/?from=RF13&op=BFLL&ctg=SUPPORT";
            }
            GloftRF14.app.platformRequest(s);
            Thread.sleep(200L);
        }
        catch (Exception ex) {}
    }
}
