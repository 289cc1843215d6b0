/*
 * Carries only a type tag, and PULL_UP_CUSTOMER_SERVICE is the single value the enum offers.
 */
package app.event;

public class CustomerServiceEvent {
    public CustomerServiceEventType type;

    public CustomerServiceEvent(CustomerServiceEventType type) {
        this.type = type;
    }

    public enum CustomerServiceEventType {
        PULL_UP_CUSTOMER_SERVICE
    }
}
