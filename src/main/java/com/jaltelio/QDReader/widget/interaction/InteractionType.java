package com.jaltelio.QDReader.widget.interaction;

/** The kind of interaction (vote) that the vote dialog opens on. */
public enum InteractionType {
}
