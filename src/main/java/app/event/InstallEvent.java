/*
 * Carries an install-APK or update-app request with optional untyped arguments in public fields.
 */
package app.event;

public class InstallEvent {
    public InstallEventType type;
    public Object[] args;

    public InstallEvent(InstallEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    /**
     * Java prefers this constructor for a type-only call, so args stays null instead of becoming
     * an empty array.
     */
    public InstallEvent(InstallEventType type) {
        this.type = type;
    }

    public enum InstallEventType {
        INSTALL_APK, UPDATE_APP
    }
}
