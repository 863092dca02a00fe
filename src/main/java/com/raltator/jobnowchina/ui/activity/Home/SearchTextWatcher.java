/*
 * Starts a keyword search on each edit of the search box while it has focus, using the city code
 * from the last location fix.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final PersonalNearbyActivity activity;

    SearchTextWatcher(PersonalNearbyActivity activity){
        this.activity=activity;

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Edits made while the box lacks focus are ignored. Trimmed text shorter than two
        // characters hides the suggestions; for example, " a " trims to "a" and hides them.
        if(activity.searchEd.isFocused()){
            String   keyword=editable.toString().trim();
            if(keyword.length()<2){
                activity.mPoiListView.setVisibility(View.INVISIBLE);
            }else{
                activity.search(keyword, null, activity.c_cityCode);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
