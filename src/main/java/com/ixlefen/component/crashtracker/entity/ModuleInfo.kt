/*
 * Value type pairing a module name with a set of package names, compared on both.
 */
package com.ixlefen.component.crashtracker.entity

class ModuleInfo(pkgname: Set<String>, moduleName: String) {

    val pkgname = pkgname

    val moduleName = moduleName

    /**
     * Two instances are equal only when the module names match and the package-name sets hold the
     * same elements, in any order.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ModuleInfo) return false
        if (other == null) return false

        return this.moduleName == (other as ModuleInfo).moduleName &&
                this.pkgname == (other as ModuleInfo).pkgname
    }

    /**
     * Summing both hashes gives equal instances equal hash codes, as hash-based collections need.
     */
    override fun hashCode(): Int {
        return moduleName.hashCode() + pkgname.hashCode()
    }

}
