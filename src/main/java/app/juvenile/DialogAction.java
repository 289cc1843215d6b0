/*
 * Immutable holder that tags a dialog outcome with one action: finish the activity or start a
 * timer.
 */
package app.juvenile;

public class DialogAction {

    public enum ActionType {
        FINISH_ACTIVITY, START_TIMER
    }

    private final ActionType action;

    public DialogAction(ActionType action) {
        this.action = action;
    }


    public ActionType getType() {
        return action;
    }
}
