package com.valtebex.views;

import com.valtebex.beans.RedemptionList;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<RedemptionList> as a full generic type so Gson builds RedemptionList
 * elements.
 */
class RedemptionListType extends TypeToken<ArrayList<RedemptionList>> {
    //used for converting arraylist of beans to json and vice versa using GSON library
}
