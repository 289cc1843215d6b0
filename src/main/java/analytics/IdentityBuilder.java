/*
 * Makes an EventIdentity through create() and fills all four identity fields in one withIdentity
 * call. getIdentity returns that same instance, so a later withIdentity changes an identity that
 * was already handed out.
 */
package analytics;

public class IdentityBuilder {
    private EventIdentity identity;

    public static IdentityBuilder create() {
        IdentityBuilder ret = new IdentityBuilder();
        ret.identity = new EventIdentity();
        return ret;
    }

    public EventIdentity getIdentity() {
        return identity;
    }

    public IdentityBuilder withIdentity(int uid, String deviceId, String channel, String sessionId) {
        identity.setUid(uid);
        identity.setDeviceId(deviceId);
        identity.setChannel(channel);
        identity.setSessionId(sessionId);
        return this;
    }
}
