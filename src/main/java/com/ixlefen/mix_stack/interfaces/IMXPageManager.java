package com.ixlefen.mix_stack.interfaces;

import com.ixlefen.mix_stack.core.MXPageManager;

/**
 * A native container of Flutter pages.
 */
public interface IMXPageManager {
    MXPageManager getPageManager();
}
