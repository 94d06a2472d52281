/*
 * Callback contract that receives one boolean saying whether paying is enabled.
 */
package com.daltetix.login.teenager

interface ITeenagerPayEnable {

    fun onPayEnable(payEnable: Boolean)
}
