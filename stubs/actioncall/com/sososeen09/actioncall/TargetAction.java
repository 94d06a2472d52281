// Stand-in for ActionCall (com.sososeen09.actioncall), which no registry serves: the action that a
// call runs once its conditions hold.
package com.sososeen09.actioncall;

public interface TargetAction {
    void action();
}
