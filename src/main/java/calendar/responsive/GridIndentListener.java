package calendar.responsive;

/**
 * Handed to a grid container to have its indent applied again at once.
 */
public interface GridIndentListener {
}
