// Stand-in for KOOM (com.kwai.koom), which no registry serves and whose native process fork cannot load here: the
// fork is never made, so trySuspendVMThenFork reports failure (-1) and the caller takes its no-fork path.
package com.kwai.koom.javaoom.dump;

public class ForkJvmHeapDumper {
    public int trySuspendVMThenFork() {
        return -1;
    }

    public void resumeVM() {
    }

    public void exitProcess() {
        throw new IllegalStateException("no forked process to exit");
    }
}
