/*
 * Condition rule that serves as a node and declares no methods.
 */
package app.rule;

public interface ConditionNode extends ConditionRule {
}
