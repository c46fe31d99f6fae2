/*
 * Shows the signed-in user's products as a paged list. On creation one server call fetches all of
 * the user's product IDs. Details are then fetched in pages of up to five IDs: the first page
 * builds the adapter and the click and scroll listeners, and the infinite-scroll listener appends
 * later pages. Tapping a row opens MyProductInformation and saves the row index; when a product
 * object comes back in the result, a one-ID detail request replaces that row. The fields
 * myProductsList, scrollNumber, firstLoad, position and productsAdapter carry state between these
 * asynchronous callbacks, so setList must run only after loadProductsList has filled
 * myProductsList.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtebex.adapters.MyProductsAdapter;
import com.valtebex.beans.MyProductsTemplateFile;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.InfiniteScrollListener;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyProductsActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private ListView myproductsLV =null;
    /**
     * showEmptyView makes this visible when a load fails or finds no products; nothing in this
     * class hides it again.
     */
    public LinearLayout emptyView=null;
    // List of filtered products from server
    private ArrayList<Integer> myProductsList;         // Initialized in loadProductsList
    // Product details from server for the last fetched page
    private ArrayList<MyProductsTemplateFile> myProductsListDetails = null;     // Set in setList and updateInfo
    public ArrayList<Integer> pageProductIds = null;       // Product IDs fetched in a single server call. Initialized in setList
    /**
     * Number of IDs already requested for details, which is also the start index of the next page.
     * setList adds the page size before sending the request, so the count moves forward even if
     * that request later fails.
     */
    private int scrollNumber = 0;
    /**
     * Stays true until the first details page comes back with respData. It decides whether a
     * result builds the adapter or appends to it. It also decides whether a failure shows a
     * message and the empty view or is dropped without a word.
     */
    public boolean firstLoad = true;     // used to check first load for every activity
    /**
     * Row index of the last tapped item, set in callActivity and read by updateInfo to replace
     * that row; it is null until a row is tapped.
     */
    private Integer position;
    private MyProductsAdapter productsAdapter = null;       // Initialized in setList


    @Override
    @SuppressLint("MissingInflatedId")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_products);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle("My Products");

        myproductsLV = findViewById(R.id.myProductsList);
        emptyView = findViewById(R.id.emptyView);
        //Get user's products
        loadProductsList();

    }

    /**
     * Shows a cancelable progress dialog and asks the server for the user's product IDs,
     * identified by the stored phone number and email. A non-empty array makes the list visible
     * and requests the first page: 12 IDs give setList(0, 5), and 3 IDs give setList(0, 3). An
     * empty array, a missing respData or isSuccess false shows the empty view. A parse error or a
     * non-zero response code shows the empty view along with a snackbar message.
     */
    private void loadProductsList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);

        Utils.showWithExceptionHandling(MyProductsActivity.this, progressDialog);

        DeviceInfo.getLocation(MyProductsActivity.this);
        DeviceInfo.getLacCID(MyProductsActivity.this);

        GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();

        globalAsyncTaskParams.funcType = 34;
        // Adding the values to "" makes them strings, so a null stored value is sent as the text
        // "null".
        globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
        globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
        globalAsyncTaskParams.activityContext = getApplicationContext();

        GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse netResponse) {
                // The dialog is dismissed before any branching, so it closes on every outcome,
                // including a null response and a parse failure.
                Utils.dismissWithExceptionHandling(progressDialog);
                if (netResponse != null) {
                    if (netResponse.getRespCode() == 0) {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement respEle = jsonParser.parse(netResponse.getRespData());
                            JsonObject respObj = respEle.getAsJsonObject();
                            boolean isSuccess = respObj.get("isSuccess").getAsBoolean();
                            if (isSuccess) {
                                JsonElement prodData = respObj.get("respData");
                                if (prodData != null) {
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<Integer>>() {
                                    }.getType();
                                    // The TypeToken gives Gson the generic element type that
                                    // erasure would otherwise lose, so the JSON array maps to
                                    // Integer IDs.
                                    myProductsList = gson.fromJson(prodData,listType);
                                    if (myProductsList.size() != 0) {
                                        myproductsLV.setVisibility(View.VISIBLE);
                                        // Caps the first page at five IDs, the same page size
                                        // given to InfiniteScrollListener.
                                        setList(0, (myProductsList.size() > 5 ? 5 : myProductsList.size()));
                                    }
                                    else
                                        showEmptyView();
                                } else {
                                    showEmptyView();
                                    return;
                                }
                            } else {
                                showEmptyView();
                                return;
                            }
                        } catch (Exception e) {
                            // Any exception while reading the reply ends here. For example, a
                            // missing isSuccess key makes get(...) return null, and getAsBoolean
                            // then throws.
                            showMsg(R.string.error_text3);
                            showEmptyView();
                        }
                    } else if (netResponse.getRespCode() == 3 || netResponse.getRespCode() == 2
                            || netResponse.getRespCode() == 1) {
                        // Response codes 1, 2 and 3 share error_text1; any other non-zero code,
                        // and a null response, get error_text2.
                        showMsg(R.string.error_text1);
                        showEmptyView();
                    } else {
                        showMsg(R.string.error_text2);
                        showEmptyView();
                    }
                } else {
                    showMsg(R.string.error_text2);
                    showEmptyView();
                }
            }
        });
        globalAsyncTask.execute(globalAsyncTaskParams);
    }

    // Get product details for every page
    private void setList(int start, int end) {
            // Copies the IDs in [start, end) into pageProductIds and moves scrollNumber forward by
            // the page size. An empty or out-of-range span returns without a request, and that is
            // how paging stops: with 12 IDs all requested, the scroll listener calls setList(12,
            // 12), which does nothing.
            if (end > start && end <= myProductsList.size()) {
                pageProductIds = new ArrayList<>(end - start);
                for (int i = start; i < end; ++i)
                    pageProductIds.add(myProductsList.get(i));
                scrollNumber = scrollNumber + pageProductIds.size();
            } else
                return;

        GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
        globalAsyncTaskParams.funcType = 35;
        globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
        globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
        // String concatenation uses ArrayList.toString, so IDs 4, 9 and 17 are sent as the text
        // "[4, 9, 17]".
        globalAsyncTaskParams.productIdList = "" + pageProductIds;
        globalAsyncTaskParams.activityContext = getApplicationContext();

        GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse netResponse) {
                if (netResponse != null) {
                    if (netResponse.getRespCode() == 0) {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement respEle = jsonParser.parse(netResponse.getRespData());
                            JsonObject respObj = respEle.getAsJsonObject();
                            boolean isSuccess = respObj.get("isSuccess").getAsBoolean();
                            if (isSuccess) {
                                JsonElement respDataEle = respObj.get("respData");
                                if (respDataEle != null) {
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<MyProductsTemplateFile>>() {
                                    }.getType();
                                    // The first page builds the adapter and installs the scroll
                                    // and click listeners once. firstLoad is cleared first, so
                                    // every later page goes to the append branch.
                                    if (firstLoad) {
                                        firstLoad = false;
                                        myProductsListDetails = gson.fromJson(respDataEle, listType);
                                        // If the first page is empty, no adapter is attached.
                                        // firstLoad is already false and the listeners below are
                                        // still installed.
                                        if (myProductsListDetails.size() != 0) {
                                            productsAdapter=new MyProductsAdapter(MyProductsActivity.this, R.layout.verify_history_item, myProductsListDetails);
                                            myproductsLV.setAdapter(productsAdapter);
                                        }
                                        // Setup scroller.
                                        myproductsLV.setOnScrollListener(new InfiniteScrollListener(5) {
                                            @Override
                                            public void loadMore(int page, int totalItemsCount) {
                                                // Requests the next five IDs from scrollNumber,
                                                // clamped to the list size. With 12 IDs and
                                                // scrollNumber 10 this calls setList(10, 12); at 12
                                                // it calls setList(12, 12), which returns at once.
                                                setList(scrollNumber, ((scrollNumber + 5) <= myProductsList.size()) ? scrollNumber + 5 : myProductsList.size());
                                            }
                                        });
                                        myproductsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The ID comes from the adapter's item at the tapped
                                                // row. The row index goes along so that updateInfo
                                                // can later replace that same row.
                                                MyProductsTemplateFile obj=productsAdapter.getItem(position);
                                                callActivity(obj.getItemId(),position);
                                            }
                                        });
                                        return;
                                    } else {
                                        // Later pages are appended to the existing adapter
                                        myProductsListDetails = gson.fromJson(respDataEle, listType);
                                        // The adapter keeps every loaded page, while
                                        // myProductsListDetails holds only the page just parsed.
                                        productsAdapter.addAll(myProductsListDetails);
                                        return;
                                    }
                                }
                                else {
                                    // Once firstLoad is false, a failing later page returns and
                                    // leaves the filled list as it is. Only a failing first page
                                    // shows a message and the empty view. The same rule applies to
                                    // every error branch below.
                                    if (!firstLoad) {
                                        return;
                                    } else {
                                        showMsg(R.string.error_text3);
                                        showEmptyView();
                                    }
                                }
                            } else {
                                if (!firstLoad) {
                                    return;
                                } else {
                                    showMsg(R.string.error_text3);
                                    showEmptyView();
                                }
                            }
                        } catch (Exception e) {
                            // Here a parse failure reports error_text2, whereas the same failure
                            // in loadProductsList reports error_text3.
                            if (!firstLoad) {
                                return;
                            } else {
                                showMsg(R.string.error_text2);
                                showEmptyView();
                            }
                        }
                    } else if (netResponse.getRespCode() == 3 || netResponse.getRespCode() == 2
                            || netResponse.getRespCode() == 1) {
                        if (!firstLoad) {
                            return;
                        } else {
                            showMsg(R.string.error_text1);
                            showEmptyView();
                        }
                    } else {
                        if (!firstLoad) {
                            return;
                        } else {
                            showMsg(R.string.error_text2);
                            showEmptyView();
                        }
                    }
                } else {
                    if (!firstLoad) {
                        return;
                    } else {
                        showMsg(R.string.error_text2);
                        showEmptyView();
                    }
                }
            }
        });
        globalAsyncTask.execute(globalAsyncTaskParams);
    }

    /**
     * Fetches details again for one product, sending its ID as a one-element list such as "[42]".
     * The fresh entry then takes the place of the row at the index that callActivity saved. It
     * relies on position and productsAdapter having been set by an earlier tap, and it uses only
     * the first element of the returned array. Any tap comes after firstLoad was cleared, so its
     * error branches return without a message.
     */
    public void updateInfo(MyProductsTemplateFile old) {
        final GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
        globalAsyncTaskParams.funcType = 35;
        globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
        globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
        globalAsyncTaskParams.productIdList = "["+old.getItemId()+"]";
        globalAsyncTaskParams.activityContext = getApplicationContext();

        GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse netResponse) {
                if (netResponse != null) {
                    if (netResponse.getRespCode() == 0) {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement respEle = jsonParser.parse(netResponse.getRespData());
                            JsonObject respObj = respEle.getAsJsonObject();
                            boolean isSuccess = respObj.get("isSuccess").getAsBoolean();
                            if (isSuccess) {
                                JsonElement respDataEle = respObj.get("respData");
                                if (respDataEle != null) {
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<MyProductsTemplateFile>>() {
                                    }.getType();
                                        // Overwrites myProductsListDetails, which otherwise holds
                                        // the most recently fetched page.
                                        myProductsListDetails = gson.fromJson(respDataEle, listType);
                                        if (myProductsListDetails.size() != 0) {
                                            // The stale item is removed and the new one inserted
                                            // at the same index, so the row keeps its place in the
                                            // list.
                                            MyProductsTemplateFile pf=productsAdapter.getItem(position);
                                            productsAdapter.remove(pf);
                                            productsAdapter.notifyDataSetChanged();
                                            productsAdapter.insert(myProductsListDetails.get(0),position);
                                            productsAdapter.notifyDataSetChanged();
                                        }
                                        return;
                                } else {
                                    if (!firstLoad) {
                                        return;
                                    } else {
                                        showMsg(R.string.error_text3);
                                        showEmptyView();
                                    }
                                }
                            } else {
                                if (!firstLoad) {
                                    return;
                                } else {
                                    showMsg(R.string.error_text3);
                                    showEmptyView();
                                }
                            }
                        } catch (Exception e) {
                            if (!firstLoad) {
                                return;
                            } else {
                                showMsg(R.string.error_text3);
                                showEmptyView();
                            }
                        }
                    } else if (netResponse.getRespCode() == 3 || netResponse.getRespCode() == 2
                            || netResponse.getRespCode() == 1) {
                        if (!firstLoad) {
                            return;
                        } else {
                            showMsg(R.string.error_text1);
                            showEmptyView();
                        }
                    } else {
                        if (!firstLoad) {
                            return;
                        } else {
                            showMsg(R.string.error_text2);
                            showEmptyView();
                        }
                    }
                } else {
                    if (!firstLoad) {
                        return;
                    } else {
                        Utils.displayErrorToast(0, getApplicationContext());
                        showEmptyView();
                    }
                }
            }
        });
        globalAsyncTask.execute(globalAsyncTaskParams);
    }

    /**
     * Saves the row index before launching MyProductInformation with the product ID under
     * PRODUCT_TEMPLATE, so that the result handler knows which row to refresh.
     */
    private void callActivity(int itemId,int _position) {
        Intent myInfoIntent = new Intent(MyProductsActivity.this, MyProductInformation.class);
        myInfoIntent.putExtra("PRODUCT_TEMPLATE", itemId);
        position=_position;
        startActivityForResult(myInfoIntent,101);
    }


    private void showEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception from showing the snackbar is swallowed, so reporting an error does not throw
     * out of a network callback.
     */
    private void showMsg(int id) {
        try {
            Utils.showSnackBar(toolbar, id);
        } catch (Exception e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent is read for a MyProductsTemplateFile under PRODUCT_TEMPLATE,
        // whatever the request or result code. If the extras or the extra are missing, updateInfo
        // or getExtras throws inside the try, the exception is ignored, and the row stays as it
        // was.
        if (data != null) {
            try {
                MyProductsTemplateFile pf = (MyProductsTemplateFile) data.getExtras().get("PRODUCT_TEMPLATE");
                updateInfo(pf);
            } catch (Exception e1) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button and returns true to mark it handled.
        onBackPressed();
        return true;
    }

}
