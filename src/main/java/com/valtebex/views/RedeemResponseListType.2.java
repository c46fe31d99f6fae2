package com.valtebex.views;

import com.valtebex.beans.RedeemResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<RedeemResponse> as a full generic type so Gson builds RedeemResponse
 * elements.
 */
class RedeemResponseListType extends TypeToken<ArrayList<RedeemResponse>> {
    //used for converting arraylist of beans to json and vice versa using GSON library

}
