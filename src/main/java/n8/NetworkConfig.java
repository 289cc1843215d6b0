package n8;

/** The network layer's debug switch (set once by ShowSelfApp). */
public class NetworkConfig {

    public static final Companion Companion = new Companion();

    private static boolean debug;

    public static class Companion {
        public void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
