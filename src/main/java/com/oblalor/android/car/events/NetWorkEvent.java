/*
 * Carries no data, so only its type tells it apart from other events.
 */
package com.oblalor.android.car.events;

public class NetWorkEvent {
}
