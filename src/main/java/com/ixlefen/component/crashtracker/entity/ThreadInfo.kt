/*
 * Mutable pair holding a thread's name and id, both as strings.
 */
package com.ixlefen.component.crashtracker.entity

class ThreadInfo(name: String,id: String) {

    var name = name
    var id = id

}
