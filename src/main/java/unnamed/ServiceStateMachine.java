package unnamed;

/**
 * The lifecycle state of a service, as a number whose meaning the owner defines
 * (PortForwarder: 1 started, 2 stopped).
 */
public class ServiceStateMachine {

    /** Volatile: the owner's threads read it while another moves it. */
    public volatile int state;

    public ServiceStateMachine(int state) {
        this.state = state;
    }

    public void transition(int state) {
        this.state = state;
    }
}
