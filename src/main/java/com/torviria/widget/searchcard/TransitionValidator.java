/*
 * Checks a move between integer card states against a fixed table keyed by the target state. Each
 * rule lists the only source states allowed into that target, and a target with no rule, such as
 * 9, accepts any source.
 */
package com.torviria.widget.searchcard;

/**
 * 搜索卡片状态转换校验器
 * 用于校验从fromState到toState的状态转换是否有效
 */
public abstract class TransitionValidator {

    /**
     * For example, 4 to 5 passes and 1 to 5 fails. No listed target names itself as a source, so
     * self-moves like 1 to 1 are rejected for those targets.
     */
    public static boolean isValidTransition(int fromState, int toState) {
        if ((toState == -1 && !(fromState == 1 || fromState == 0))) {
            return false;
        }
        if ((toState == 1 && !(fromState == 0 || fromState == 4 ||
                fromState == 6 || fromState == 7 || fromState == 8))) {
            return false;
        }
        if ((toState == 0 && fromState != 1)) {
            return false;
        }
        if (toState == 4 && !(fromState == 5 ||
                fromState == 3 || fromState == 2 || fromState == 1 || fromState == 8)) {
            return false;
        }
        if (toState == 2 && !(fromState == 1 || fromState == 0)) {
            return false;
        }
        if (toState == 5 && fromState != 4) {
            return false;
        }
        if(toState==3&&fromState!=1){
            return false;
        }
        if(toState==6&&fromState!=1){
            return false;
        }

        if(toState==7&&!(fromState==0||fromState==4||fromState==6||fromState==8))
        {
            return false;
        }
        if (toState == 8 && fromState != 1) {
            return false;
        }
        return true;
    }

}
