/*
 * Rule subtype for conditions; it adds no members.
 */
package app.rule;

public interface ConditionRule extends Rule {
}
