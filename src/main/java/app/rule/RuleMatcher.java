package app.rule;

/**
 * Decides only whether the transition is allowed. Both arguments are condition rules.
 */
public interface RuleMatcher {

    /**
     * 判断能否从当前规则进入下一个规则
     * @param current 当前规则
     * @param nextRule 下一个规则
     * @return 是否进入下一个规则
     */
    public boolean matches(ConditionRule current, ConditionRule nextRule);

}
