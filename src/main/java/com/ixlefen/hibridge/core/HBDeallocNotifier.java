/*
 * Holds one complex target for a pending callback slot and calls its bindingDidDealloc when the
 * garbage collector finalizes this holder.
 */
package com.ixlefen.hibridge.core;

import com.ixlefen.hibridge.impl.IHBComplexTarget;

public class HBDeallocNotifier {

    private IHBComplexTarget target;

    HBDeallocNotifier(IHBComplexTarget target) {
        this.target = target;
    }

    IHBComplexTarget getTarget() {
        return target;
    }

    @Override
    protected void finalize() throws Throwable {

        target.bindingDidDealloc();

        super.finalize();
    }
}
