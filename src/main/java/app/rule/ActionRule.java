/*
 * Rule subtype for actions that adds no members.
 */
package app.rule;

public interface ActionRule extends Rule {
}
