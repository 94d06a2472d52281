/*
 * Event with no fields; its type alone carries the signal.
 */
package com.belveren.event;

public class DismissEvent {
}
