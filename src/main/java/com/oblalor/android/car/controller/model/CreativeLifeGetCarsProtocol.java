/*
 * Builds the brand and series catalogue from a response whose "data" object maps keys to brand
 * objects. Each brand object holds a nested "seriesList" object that maps keys to series objects.
 * The keys themselves are not kept: each brand becomes a CarBrand and each series a CarSeries
 * attached to it. Parsing happens only while carBrandArrayList is empty, so once the list is
 * filled the instance ignores later responses and returns false. Callers read the result through
 * getCarBrandArrayList.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.car.model.CarBrand;
import com.oblalor.android.car.model.CarSeries;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CreativeLifeGetCarsProtocol extends BaseProtocol {

    private ArrayList<CarBrand> carBrandArrayList = new ArrayList<CarBrand>();

    public ArrayList<CarBrand> getCarBrandArrayList() {
        return carBrandArrayList;
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        if (carBrandArrayList.isEmpty()) {
            JSONObject data = jsonObject.optJSONObject("data");

            // A fresh list replaces the empty one. If "data" has no keys the list stays empty, and
            // a later call parses again.
            carBrandArrayList = new ArrayList<CarBrand>();

            Iterator<String> iteratorData = data.keys();

            while (iteratorData.hasNext()) {
                String key = iteratorData.next();

                JSONObject jsonObjectItem = data.optJSONObject(key);

                CarBrand bean = new CarBrand();
                // The brand is added before its fields are filled, so it appears in the list even
                // if the steps below fail part way.
                carBrandArrayList.add(bean);

                bean.brand_id = jsonObjectItem.optString("brand_id");
                bean.brand_name = jsonObjectItem.optString("brand_name");
                bean.brand_first_char = jsonObjectItem.optString("brand_first_char");


                JSONObject seriesListObject = jsonObjectItem.optJSONObject("seriesList");
                // Each brand gets a non-null series list. The list stays empty when "seriesList"
                // is absent, because continue then moves on to the next brand.
                bean.seriesList = new ArrayList<CarSeries>();
                if (seriesListObject == null) {
                    continue;
                }
                // For example, {"b":{"brand_id":"1","seriesList":{"s":{"series_id":"9"}}}} yields
                // one brand with brand_id "1" holding one series with series_id "9". Keys that are
                // not present become empty strings.
                Iterator<String> seriesListIterator = seriesListObject.keys();
                while (seriesListIterator.hasNext()) {
                    String sKey = seriesListIterator.next();
                    JSONObject carSeriesObject = seriesListObject.optJSONObject(sKey);
                    CarSeries serieBean = new CarSeries();
                    bean.seriesList.add(serieBean);

                    serieBean.auto_type = carSeriesObject.optString("auto_type");
                    serieBean.series_first_char = carSeriesObject.optString("series_first_char");
                    serieBean.series_id = carSeriesObject.optString("series_id");
                    serieBean.series_name = carSeriesObject.optString("series_name");
                    // The "status" value is stored in the field named statue.
                    serieBean.statue = carSeriesObject.optString("status");

                }
            }
        } else {
            return false;
        }
        return true;
    }
}
