package sdk;

/**
 * Prepares the effect SDK once its licence has been downloaded (HomeActivity); prepare runs once
 * per process. The effect SDK's renderer is not rebuilt here (stubs/com/effectsar), so preparing
 * only records that the licence step is done.
 */
public class ShareHelper {

    private static volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void prepare() {
        ready = true;
    }
}
