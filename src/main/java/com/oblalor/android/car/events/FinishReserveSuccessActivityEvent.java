/*
 * Defines a field-less event type whose instances carry no data beyond their type.
 */
package com.oblalor.android.car.events;

/**
 * 预约结束页
 */
public class FinishReserveSuccessActivityEvent {

    /**
     * Takes no arguments and initializes nothing.
     */
    public FinishReserveSuccessActivityEvent() {

    }
}
