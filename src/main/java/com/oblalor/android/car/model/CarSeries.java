/*
 * Holds one car series and orders series by series_first_char.
 */
package com.oblalor.android.car.model;

import java.io.Serializable;

public class CarSeries implements Serializable,Comparable<CarSeries>{
	private static final long serialVersionUID = 2292216227040071215L;
	public String series_id;
	public String series_name;
	public String auto_type;
	public String statue;
	public String series_first_char;
	
	@Override
	public String toString() {
		return "CarSeries [series_id=" + series_id + ", series_name="
				+ series_name + ", auto_type=" + auto_type
				+ ", series_first_char=" + series_first_char + "]";
	}

	@Override
	public int compareTo(CarSeries another) {
		// Returns the raw String.compareTo difference, so "A" against "C" gives -2.
		// series_first_char must be non-null on both sides.
		return this.series_first_char.compareTo(another.series_first_char);
	}
	
}
