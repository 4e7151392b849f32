/*
 * Condition rule that serves as an action node and declares no methods.
 */
package app.rule;

public interface ActionNode extends ConditionRule {
}
