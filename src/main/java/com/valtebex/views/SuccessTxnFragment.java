/*
 * Loads the user's transaction history from the server in pages of 5, keeps only rows whose
 * redeem_status is SUCCESS (ignoring case), and lists them in a ListView; tapping a row opens
 * their details. onCreateView sets initialLoad to true and nextPage to "1", then calls
 * getTxnHistory. The first non-empty page builds the adapter and attaches the scroll and click
 * listeners. Later pages, requested from loadMore, append to the same adapter. nextPage carries
 * the server's next_page id between calls, and a null value stops paging. Failed or empty replies
 * show the "no transactions" text.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtebex.views.R;
import com.valtebex.adapters.ViewTxnAdapter;
import com.valtebex.beans.RedeemResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.InfiniteScrollListener;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SuccessTxnFragment extends Fragment {
    //Declare Variables
    public ListView txnListView;
    /**
     * Page id sent with the next request: "1" at start, then the server's next_page value, or null
     * once the server reports no further page.
     */
    public String nextPage;
    /**
     * Holds only the rows of the most recent page; each reply replaces it.
     */
    public ArrayList<RedeemResponse> allTxns = null;
    /**
     * Rebuilt for each reply with just that page's SUCCESS rows; on the first page it is the list
     * handed to the adapter.
     */
    public ArrayList<RedeemResponse> successTxns = null;
    public ViewTxnAdapter txnAdapter = null;
    /**
     * True until the first non-empty page is handled; it decides whether a progress dialog is
     * shown and whether rows create the adapter or are appended to it.
     */
    public boolean initialLoad;
    private View parent;
    private TextView typeTxt;

    private void showEmptyView()
    {
        //Show TextView
        TextView emptyTextview = (TextView) parent.findViewById(R.id.noTxnText);
        // Nothing in this class hides this view again, so it is shown only while the list holds
        // no rows.
        if (txnListView.getCount() == 0)
            emptyTextview.setVisibility(View.VISIBLE);
    }

    private void callActivity(RedeemResponse detailTemplate)
    {
        //Start new intent
        Intent detailIntent = new Intent(getActivity(), ViewTransactionDetails.class);
        // The row object travels as an Intent extra under this key, so RedeemResponse must be
        // Serializable or Parcelable for this overload to compile.
        detailIntent.putExtra("REDEEM_TEMPLATE", detailTemplate);
        startActivity(detailIntent);
    }

    //DEF: This function is used to query server for transaction history
    private void getTxnHistory(final String nextPageId)
    {
        // Created on every call but shown only on the first load; the catch block dismisses it
        // either way.
        final ProgressDialog progressDialog  = new ProgressDialog(getActivity());
        try {
            //Show Progress Dialog
            if(initialLoad) {
                // Only the first page blocks the screen with a dialog, so loads triggered by
                // scrolling run without one.
                progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(getActivity(), progressDialog);
            }

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            // Request settings: at most 5 rows per page, history type "success", starting at the
            // page id passed in.
            globalAsyncTaskParams.funcType = 37; //Set Function Type
            // Prefixing with an empty string turns the values into Strings; a null value becomes
            // the text "null".
            globalAsyncTaskParams.userPhoneNo = ""+ SharedData.getUserPhoneNo(); //Pass Params
            globalAsyncTaskParams.userEmail = ""+SharedData.getUserEmail(); //Pass Params
            // If the fragment is detached, getActivity() returns null here and the exception falls
            // to the catch block below.
            globalAsyncTaskParams.activityContext = getActivity().getApplicationContext(); //Pass Params
            globalAsyncTaskParams.limit = ""+5; //Pass Params
            globalAsyncTaskParams.historyType = "success"; //Pass Params
            globalAsyncTaskParams.page = nextPageId; ///Pass Params

            //Calls Background Thread
            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                // Runs once the request ends; the rest of this method has already returned by
                // then, so the try/catch around it does not cover this code.
                @Override
                public void processFinish(NetResponse output)
                {
                    //Dismiss Progress Dialog
                    if(initialLoad) Utils.dismissWithExceptionHandling(progressDialog);

                    //Check for Empty Response
                    if (output != null && output.getRespCode() == 0)
                    {
                        //Check for Success Message
                        JsonElement respDetail = new JsonParser().parse(output.getRespData());
                        // Expects a reply shaped as {"isSuccess": bool, "respData": {"list":
                        // [...], "next_page": ...}}.
                        if (respDetail.getAsJsonObject().get("isSuccess").getAsBoolean())
                        {
                            //Fetch Data from Server
                            respDetail = respDetail.getAsJsonObject().get("respData");

                            // When respData is absent, control falls through to the showEmptyView
                            // call at the end.
                            if (respDetail != null)
                                {
                                //Get transaction list and next page id
                                JsonElement txnList = respDetail.getAsJsonObject().get("list");
                                JsonElement tempNext = respDetail.getAsJsonObject().get("next_page");

                                //Check for nextpage id (if Null, disable infinite scrolling)
                                if (!tempNext.isJsonNull())
                                    nextPage=tempNext.getAsString();
                                else
                                    nextPage = null;

                                //Check for List object Null
                                if (!txnList.isJsonNull())
                                {
                                    //Convert JSON to List
                                    JsonArray txnResponseJson = txnList.getAsJsonArray();
                                    Gson gsonObj=new Gson();
                                    // The anonymous TypeToken subclass keeps the generic type, so
                                    // Gson builds RedeemResponse objects rather than generic maps.
                                    Type txnListType = new TypeToken<ArrayList<RedeemResponse>>(){}.getType();
                                    allTxns = gsonObj.fromJson(txnResponseJson,txnListType);
                                    // A fresh list per reply means later pages append only their
                                    // own matches, never rows already in the adapter.
                                    successTxns = new ArrayList<>();

                                    //Check List for Empty Response
                                    if (allTxns.size() == 0)
                                        showEmptyView();
                                    else if(initialLoad)
                                    {
                                        //UPDATE UI for first iteration
                                        initialLoad = false;
                                        // Always true here, since an empty page was already
                                        // handled above.
                                        if (allTxns.size() > 0){
                                            for(int i = 0;i < allTxns.size();i++)
                                            {
                                                // "success", "Success" and "SUCCESS" are all kept;
                                                // any other status is dropped.
                                                if (allTxns.get(i).redeem_status.equalsIgnoreCase("SUCCESS"))
                                                    successTxns.add(allTxns.get(i));
                                            }

                                            // If the first page has no SUCCESS rows, no adapter is
                                            // set and the empty view is shown, although the
                                            // listeners below are still attached.
                                            if (successTxns.size() > 0) {
                                                //Update UI and Set Adapter
                                                txnAdapter = new ViewTxnAdapter(getActivity(), R.layout.txn_item_layout, successTxns);
                                                // From here on, getCount() is non-zero, so
                                                // showEmptyView no longer shows the empty text.
                                                txnListView.setAdapter(txnAdapter);
                                                }
                                            else
                                                showEmptyView();
                                        }

                                        //Setup InfiniteScrollListener
                                        txnListView.setOnScrollListener(new InfiniteScrollListener(5) {
                                            // Only nextPage matters; page and totalItemsCount are
                                            // ignored. initialLoad is false by now, so the call
                                            // shows no dialog and appends rows.
                                            @Override
                                            public void loadMore(int page, int totalItemsCount) {
                                                //Fetch new Transactions
                                                if (nextPage != null)
                                                    getTxnHistory(nextPage);
                                            }
                                        });

                                        //Open Transaction Details on ClickListener
                                        txnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                            {
                                                // The position maps directly to the adapter's row,
                                                // since the list has no headers.
                                                RedeemResponse tempResponse = txnAdapter.getItem(position);
                                                callActivity(tempResponse);
                                            }
                                        });
                                    }
                                    //Paginate Subsequent Iterations
                                    else if (allTxns.size() > 0)
                                    {
                                        // Same SUCCESS filter as the first page. Example: a page
                                        // with statuses SUCCESS, FAILED, success adds two rows.
                                        for(int i = 0;i < allTxns.size();i++)
                                        {
                                            if (allTxns.get(i).redeem_status.equalsIgnoreCase("SUCCESS"))
                                                successTxns.add(allTxns.get(i));
                                        }

                                        if (successTxns.size() > 0) {
                                            // Appends only this page's matches to the adapter,
                                            // which refreshes the list.
                                            txnAdapter.addAll(successTxns);
                                        }

                                    }
                                }
                                //Empty list object (No Transactions)
                                else
                                    showEmptyView();

                                // A parsed reply ends here, so the snackbar and showEmptyView
                                // below run only for failed or unexpected replies.
                                return;
                            }
                        }
                    }

                    //If reply from server is null
                    if (output==null)
                        Utils.showSnackBar(txnListView, R.string.error_text3);

                    // Reached for a null reply, a non-zero respCode, isSuccess false or missing
                    // respData; the snackbar appears only for a null reply.
                    showEmptyView();
                }
            });
            // Starts the request; processFinish runs later with its result.
            globalAsyncTask.execute(globalAsyncTaskParams);
        } catch (Exception e) {
            //Exception Handling (Show SnackBar)
            Utils.dismissWithExceptionHandling(progressDialog);
            // Only errors while setting up or launching the request land here.
            Utils.showSnackBar(txnListView, R.string.error_text2);
        }
    }

    //DEF: Called when the fragment creates its view
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        parent = inflater.inflate(R.layout.fragment_txn_history, container, false);
        // Must be set before getTxnHistory, since its callback and showEmptyView use txnListView
        // and parent.
        txnListView = (ListView) parent.findViewById(R.id.txnListView);

        //Fetch Data from Server
        initialLoad = true;
        nextPage = "1";
        // Starts the first page load; rows appear once processFinish runs.
        getTxnHistory(nextPage);

        return parent;
    }
}
