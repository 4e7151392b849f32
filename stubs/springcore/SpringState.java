package springcore;

// Stand-in for the outside spring animation library's spring state (springcore), which no registry serves: only the
// members callers use. Where a running spring is and how fast it moves.
public class SpringState {
    public double position;
    public double velocity;
}
