/*
 * Lists the user's pending redemptions in a ListView, fetched page by page. onCreateView inflates
 * the layout, marks the first load and asks for page "1". Each response is parsed from JSON, its
 * next_page is stored in nextPage, and only rows whose redeem_status is PENDING or ACCEPTED are
 * kept. The first non-empty page builds the adapter and installs the scroll and click listeners.
 * Later pages, requested by loadMore with nextPage, are appended to that adapter. initialLoad,
 * nextPage and txnAdapter are shared between these callbacks.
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

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PendingTxnFragment extends Fragment {

    /**
     * This is the inflated root. showEmptyView finds the empty-text view in it.
     */
    private View parent;
    public ListView listView;
    /**
     * Holds the rows of the last page parsed, before filtering.
     */
    public ArrayList<RedeemResponse> txnList = null;
    /**
     * Rebuilt for every page, so it holds only that page's PENDING or ACCEPTED rows.
     */
    public ArrayList<RedeemResponse> pendingTxnList = null;
    public ViewTxnAdapter txnAdapter = null;
    /**
     * The page to ask for next, as the server's text. It becomes null once next_page is JSON null,
     * which stops loadMore.
     */
    public String nextPage;
    /**
     * Stays true until the first non-empty page arrives. It decides whether the dialog is used and
     * whether rows create the adapter or are appended.
     */
    public boolean initialLoad;
    private TextView typeTxt;

    /**
     * The row object travels as an Intent extra, so RedeemResponse must be Serializable or
     * Parcelable for this putExtra call.
     */
    private void callActivity(RedeemResponse data){
        Intent txnDetails = new Intent(getActivity(), ViewTransactionDetails.class);
        txnDetails.putExtra("REDEEM_TEMPLATE", data);
        startActivity(txnDetails);
    }

    /**
     * Sends one page request; the callback below does all the list work. Only the first load
     * blocks the screen with a dialog, while later pages load as the user scrolls.
     */
    private void getTxnHistory(String pageNo)
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        try {
            if(initialLoad == true) {
                progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(getActivity(), progressDialog);
            }
            //Setting input parameters for asynchronous call
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 37;
            // Appending "" turns the value into a String; a null becomes the text "null".
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo() + "";
            globalAsyncTaskParams.userEmail =  SharedData.getUserEmail() + "";
            // The task gets the application context rather than the Activity.
            globalAsyncTaskParams.activityContext = getActivity().getApplicationContext();
            // Asks for 5 rows per page.
            globalAsyncTaskParams.limit = "5";
            globalAsyncTaskParams.historyType = "pending";
            globalAsyncTaskParams.page = pageNo;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse asyncOutput) {
                    // initialLoad is still true here for the first response, because it is cleared
                    // only further down. So this dismisses exactly the dialog shown at the start.
                    if(initialLoad == true) {
                        Utils.dismissWithExceptionHandling(progressDialog);
                    }
                    if(asyncOutput != null && asyncOutput.getRespCode() == 0)
                    {
                        JsonElement rootElement = new JsonParser().parse(asyncOutput.getRespData());
                        // isSuccess is read as text. "true" in any letter case gives true; any
                        // other text gives false.
                        boolean isSuccess = Boolean.parseBoolean(rootElement.getAsJsonObject().get("isSuccess").getAsString());
                        if(isSuccess)
                        {
                            JsonElement respData = rootElement.getAsJsonObject().get("respData");
                            if(respData != null)
                            {
                                JsonElement jsonElementTxnArr = respData.getAsJsonObject().get("list");
                                JsonElement jsonElementNextPage = respData.getAsJsonObject().get("next_page");
                                // A JSON null next_page sets nextPage to null, which ends paging.
                                if(jsonElementNextPage.isJsonNull() != true){
                                    nextPage = jsonElementNextPage.getAsString();
                                }else{
                                    nextPage = null;
                                }
                                if(jsonElementTxnArr.isJsonNull() != true)
                                {
                                    JsonArray transactionsArray = jsonElementTxnArr.getAsJsonArray();
                                    Gson gson = new Gson();
                                    Type listType = new RedeemResponseListType().getType();
                                    // RedeemResponseListType supplies the generic list type Gson
                                    // needs to build an ArrayList of RedeemResponse.
                                    txnList = gson.fromJson(transactionsArray, listType);
                                    pendingTxnList = new ArrayList<>();
                                    if(txnList.size() != 0)
                                    {
                                        if(initialLoad == true){
                                            initialLoad = false;
                                            if(txnList.size() > 0) {
                                                for(int i=0;i<txnList.size();i++){
                                                    // For example, a page of 5 rows with 2 "pending" and
                                                    // 1 "Accepted" keeps 3 rows. Statuses are compared
                                                    // ignoring letter case.
                                                    if(txnList.get(i).redeem_status.equalsIgnoreCase("PENDING") ||
                                                            txnList.get(i).redeem_status.equalsIgnoreCase("ACCEPTED")){
                                                        pendingTxnList.add(txnList.get(i));
                                                    }
                                                }
                                                if(pendingTxnList.size() > 0){
                                                    // This is the only place the adapter is created;
                                                    // later pages add to it.
                                                    txnAdapter = new ViewTxnAdapter(getActivity(), R.layout.txn_item_layout, pendingTxnList);
                                                    listView.setAdapter(txnAdapter);
                                                }else {
                                                    showEmptyView();
                                                }
                                            }

                                            // Installed once, on the first load. loadMore reads
                                            // nextPage when it fires, so it always asks for the
                                            // page the latest response named.
                                            listView.setOnScrollListener(new InfiniteScrollListener(5) {
                                                @Override
                                                public void loadMore(int page, int totalItemsCount) {
                                                    //CHECKING IF ANY MORE DATA IS PRESENT
                                                    if(nextPage != null) {
                                                        getTxnHistory(nextPage);
                                                    }
                                                }
                                            });

                                            //HANDLING VIEW TRANSACTION DETAILS
                                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // position indexes the adapter's own list of
                                                    // filtered rows, so the tapped row maps to its
                                                    // RedeemResponse.
                                                    RedeemResponse data = txnAdapter.getItem(position);
                                                    callActivity(data);
                                                }
                                            });
                                        }else {
                                            if(txnList.size() > 0) {
                                                for(int i=0;i<txnList.size();i++){
                                                    if(txnList.get(i).redeem_status.equalsIgnoreCase("PENDING") ||
                                                            txnList.get(i).redeem_status.equalsIgnoreCase("ACCEPTED")){
                                                        pendingTxnList.add(txnList.get(i));
                                                    }
                                                }

                                                if(pendingTxnList.size() > 0){
                                                    // Appends after the rows already shown.
                                                    txnAdapter.addAll(pendingTxnList);
                                                }
                                            }
                                        }

                                        // Only a non-empty parsed list reaches this return. Every
                                        // other path, including failed or empty responses, falls
                                        // through to the empty view, shown only while the list is
                                        // empty.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // A snackbar appears only when there is no result at all. A non-zero
                        // response code leads only to the empty view.
                        if(asyncOutput == null){
                            Utils.showSnackBar(listView, R.string.error_text3);
                        }
                    }
                    showEmptyView();
                }
            }).execute(globalAsyncTaskParams);
        }
        catch (Exception e){
            // A failure while building or starting the request closes the dialog and shows a
            // generic error.
            Utils.dismissWithExceptionHandling(progressDialog);
            Utils.showSnackBar(listView, R.string.error_text2);
        }
    }

    private void showEmptyView(){
        TextView noTxnText = parent.findViewById(R.id.noTxnText);
        // Shown only while the list holds no rows, so a later page cannot cover rows already shown.
        if(listView.getCount() == 0) {
            noTxnText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_pending_txn, container, false);
        listView = (ListView) parent.findViewById(R.id.txnListView);
        // Reset each time the view is built, so the new view starts from the first page with a
        // fresh adapter path.
        initialLoad = true;
        nextPage = "1";
        getTxnHistory(nextPage);
        return parent;
    }

}
