package springlistener;

import springcore.SpringState;

// Stand-in for the outside spring animation library's listener (springlistener), which no registry serves: only the
// members callers use. Hears a spring start, move and come to rest.
public class SpringListenerAdapter {
    public void onSpringStart() {
    }

    public void onSpringUpdate(SpringState spring, double value) {
    }

    public void onSpringEnd() {
    }
}
