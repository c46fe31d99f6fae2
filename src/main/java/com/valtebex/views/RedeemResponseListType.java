package com.valtebex.views;

import com.valtebex.beans.RedeemResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A named TypeToken subclass keeps the generic type ArrayList<RedeemResponse> at runtime despite
 * erasure, so Gson builds RedeemResponse elements from the JSON array.
 * Captures ArrayList<RedeemResponse> as a full generic type so Gson builds RedeemResponse
 * elements.
 */
class RedeemResponseListType extends TypeToken<ArrayList<RedeemResponse>> {
    //used for converting arraylist of beans to json and vice versa using GSON library

}
