package com.jaltelio.QDReader.components.user;

/** Kept by a screen that follows the signed-in user. */
public interface UserListener {
}
