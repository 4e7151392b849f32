package app.rule;

/**
 * The common type of condition and action rules.
 */
public interface Rule {
}
