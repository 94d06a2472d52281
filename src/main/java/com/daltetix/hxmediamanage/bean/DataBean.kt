/*
 * Pairs one audio Voice with a list of image strings; all fields are mutable.
 */
package com.daltetix.hxmediamanage.bean

data class DataBean(var audio: Voice, var image: ArrayList<String>)
