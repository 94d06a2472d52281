// Stand-in for ActionCall (com.sososeen09.actioncall), which no registry serves: one pending call at a
// time. goAhead() checks the conditions in order; the first that fails runs its doAction() and the call waits.
// continueGo() (e.g. on return from the login page) checks again: the call goes on if it now holds and is
// dropped if not. Once all conditions hold the target runs; its result checks are looked at on the next
// continueGo(), each running doAction() when it holds, and then the call ends.
package com.sososeen09.actioncall;

import java.util.ArrayList;
import java.util.List;

public final class ActionCall {
    private static final ActionCall INSTANCE = new ActionCall();

    private TargetAction mTarget;
    private final List<Checker> mConditions = new ArrayList<>();
    private final List<Checker> mResults = new ArrayList<>();
    private int mNextCondition;
    private boolean mWaitingForCondition;
    private boolean mWaitingForResult;

    private ActionCall() {
    }

    public static ActionCall getInstance() {
        return INSTANCE;
    }

    /** Starts a new call with the given target; a call still pending is dropped. */
    public synchronized ActionCall addTargetAction(TargetAction target) {
        reset();
        mTarget = target;
        return this;
    }

    public synchronized ActionCall addConditionAction(Checker checker) {
        mConditions.add(checker);
        return this;
    }

    public synchronized ActionCall addResultAction(Checker checker) {
        mResults.add(checker);
        return this;
    }

    public void goAhead() {
        runConditions(false);
    }

    public void continueGo() {
        boolean results;
        synchronized (this) {
            results = mWaitingForResult;
        }
        if (results) {
            runResults();
        } else {
            runConditions(true);
        }
    }

    private void runConditions(boolean resuming) {
        TargetAction target;
        synchronized (this) {
            if (mTarget == null || (resuming && !mWaitingForCondition)) {
                return;
            }
            mWaitingForCondition = false;
        }
        while (true) {
            Checker checker;
            synchronized (this) {
                if (mNextCondition >= mConditions.size()) {
                    break;
                }
                checker = mConditions.get(mNextCondition);
            }
            if (checker.check()) {
                synchronized (this) {
                    mNextCondition++;
                }
            } else if (resuming) {
                synchronized (this) {
                    reset();
                }
                return;
            } else {
                synchronized (this) {
                    mWaitingForCondition = true;
                }
                checker.doAction();
                return;
            }
        }
        synchronized (this) {
            target = mTarget;
            if (mResults.isEmpty()) {
                reset();
            } else {
                mWaitingForResult = true;
            }
        }
        target.action();
    }

    private void runResults() {
        List<Checker> results;
        synchronized (this) {
            results = new ArrayList<>(mResults);
            reset();
        }
        for (Checker checker : results) {
            if (checker.check()) {
                checker.doAction();
            }
        }
    }

    private void reset() {
        mTarget = null;
        mConditions.clear();
        mResults.clear();
        mNextCondition = 0;
        mWaitingForCondition = false;
        mWaitingForResult = false;
    }
}
