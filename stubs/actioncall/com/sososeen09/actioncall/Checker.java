// Stand-in for ActionCall (com.sososeen09.actioncall), which no registry serves: a condition of a call
// (or a check of its result): check() tells whether it holds; doAction() is run when it does not (for a
// condition, e.g. open the login page) or when it does (for a result).
package com.sososeen09.actioncall;

public interface Checker {
    boolean check();

    void doAction();
}
