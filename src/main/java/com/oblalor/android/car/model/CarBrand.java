/*
 * Holds one car brand with its series list, and orders brands by brand_first_char through
 * compareTo.
 */
package com.oblalor.android.car.model;

import java.io.Serializable;
import java.util.List;

public class CarBrand implements Serializable, Comparable<CarBrand> {

	private static final long serialVersionUID = 2006503234746877145L;
	public String brand_id;
	public String brand_name;
	public String brand_pin_yin;
	public String brand_first_char;
	public List<CarSeries> seriesList;
	
	public List<CarSeries> getSeriesList() {
		return seriesList;
	}

	@Override
	public String toString() {
		return "CarBrand [brand_id=" + brand_id + ", brand_name=" + brand_name
				+ ", brand_first_char=" + brand_first_char + ", seriesList="
				+ seriesList + "]";
	}

	@Override
	public int compareTo(CarBrand another) {
		// Folds String.compareTo into -1, 0 or 1: "A" against "C" gives -2 and so -1.
		// brand_first_char must be non-null on both brands, or a NullPointerException is thrown.
		return this.brand_first_char.compareTo(another.brand_first_char)>0?1:this.brand_first_char.compareTo(another.brand_first_char)<0?-1:0;
	}
	
	
}
