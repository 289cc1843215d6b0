package network;

/** The network module's start-up setting: the longest video (ms) a request may carry, from the server's constants. */
public class NetworkInit {

    private static long videoMaxDurationMillis;

    public static void init(long maxDurationMillis) {
        videoMaxDurationMillis = maxDurationMillis;
    }
}
