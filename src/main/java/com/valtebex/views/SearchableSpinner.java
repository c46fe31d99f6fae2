/*
 * Turns the city picker into a state picker by reusing its searchable dialog and then correcting
 * what the pick handed to RegisterFragment. The picked name becomes the state and starts loading
 * that state's cities, and the city held before the pick is kept.
 */
package com.valtebex.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The state picker: CitySearchableSpinner's searchable dialog, handing the picked state to
 * RegisterFragment and loading that state's cities.
 */
public class SearchableSpinner extends CitySearchableSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSearchableItemClicked(Object item, int position) {
        // When RegisterFragment has no instance, only the parent's handling runs and nothing is
        // put back.
        RegisterFragment fragment = RegisterFragment.getInstance();
        // The parent hands every pick to RegisterFragment as the city, so the city held before
        // the pick is put back before the picked name is handed over as the state.
        String city = fragment != null ? RegisterFragment.getCity(fragment) : null;
        super.onSearchableItemClicked(item, position);
        if (fragment != null) {
            fragment.updateCityValue(city);
            // cityName is the inherited field and is read only after super has handled the pick.
            fragment.updateStateValue(cityName);
            fragment.getAllCities(cityName);
        }
    }
}
