/*
 * Common base type for every plugin stored in HibridgeManager.
 */
package com.rentevia;

import com.ixlefen.hibridge.impl.IHBPlugin;

public abstract class Plugin implements IHBPlugin {

}
