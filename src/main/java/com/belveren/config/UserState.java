/*
 * Declares a user-state type with no fields or methods.
 */
package com.belveren.config;

public class UserState {
}
