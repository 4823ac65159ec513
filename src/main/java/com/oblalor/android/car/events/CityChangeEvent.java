/*
 * Immutable event payload carrying a city's numeric id and its display name.
 */
package com.oblalor.android.car.events;

public class CityChangeEvent {

    public final int cityId;

    public final String cityName;

    public CityChangeEvent(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }
}
