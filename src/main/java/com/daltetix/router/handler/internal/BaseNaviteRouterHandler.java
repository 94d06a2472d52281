package com.daltetix.router.handler.internal;

import com.daltetix.router.handler.RouterHandler;

/**
 * Base of the handlers that open native pages.
 */
public abstract class BaseNaviteRouterHandler extends RouterHandler {

    /** The id as a number, or 0 when it is empty or not a number. */
    protected long getLongId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
