/*
 * Describes one voice by id, url and content, all held as non-null mutable strings.
 */
package com.daltetix.hxmediamanage.bean

data class Voice(var id: String, var url: String, var content: String)
