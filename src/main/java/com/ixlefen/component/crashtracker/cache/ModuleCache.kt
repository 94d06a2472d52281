/*
 * Holds a set of ModuleInfo values that keeps their insertion order.
 */
package com.ixlefen.component.crashtracker.cache

import com.ixlefen.component.crashtracker.entity.ModuleInfo

class ModuleCache() {

    var modeInfos = LinkedHashSet<ModuleInfo>()
}
