package com.valtebex.views;

import com.valtebex.beans.RedeemResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A named TypeToken subclass keeps the generic type ArrayList<RedeemResponse> at runtime despite
 * erasure, so Gson builds RedeemResponse elements from the JSON array.
 */
class RedeemResponseListType extends TypeToken<ArrayList<RedeemResponse>> {
}
