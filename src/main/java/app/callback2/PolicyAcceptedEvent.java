/*
 * Event posted when the user accepts the policy; its accepted flag starts true.
 */
package app.callback2;

public class PolicyAcceptedEvent {
    boolean accepted = true;

    public boolean getAccepted() {
        return accepted;
    }
}
