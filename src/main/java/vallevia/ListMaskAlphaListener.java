package vallevia;

/**
 * Listens to the alpha animation of a search list's mask. The search views draw no mask, so
 * nothing is reported to it.
 */
public interface ListMaskAlphaListener {
}
