package t8;

// Stand-in for the outside blur library's bar listener (short name t8.d_2), which no registry serves: told by a scroll
// delegate (g_2) how far content lies under the top bar (I0) and above the bottom bar (G1), as an alpha from 0 to 1.
public interface d_2 {
    void I0(float topAlpha);

    void G1(float bottomAlpha);
}
