/*
 * Holds a module and two integers; moduleInfo must be assigned before any read.
 */
package com.ixlefen.component.crashtracker.entity

class StackModuleInfo {
    lateinit var moduleInfo: ModuleInfo
    var modulePkgCharSize: Int = 0
    var stackLv: Int = 0
}
