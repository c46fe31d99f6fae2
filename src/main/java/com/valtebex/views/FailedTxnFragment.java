/*
 * Fetches the user's transaction history five rows per request with history type "failed", keeps
 * only entries whose redeem_status is FAILED, FAILURE or ERROR in any letter case, and lists them.
 * onCreateView starts page "1"; each getTxnHistory call runs a GlobalAsyncTask whose callback
 * parses the JSON, stores next_page in nextPage and either builds the adapter (first non-empty
 * page) or appends to it (later pages). On the first non-empty page the callback also installs an
 * infinite scroll listener that feeds nextPage back into getTxnHistory, and a click listener that
 * opens ViewTransactionDetails. The fields initialLoad, nextPage and txnAdapter carry state
 * between these asynchronous responses, so the adapter exists before any later page appends to it.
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

public class FailedTxnFragment extends Fragment {

    private View parent;
    public ListView listView;
    private TextView typeTxt;
    /**
     * Page token taken from the server's next_page; null once the server sends a JSON null, which
     * makes loadMore stop requesting.
     */
    public String nextPage;
    /**
     * Every entry of the most recently parsed page, replaced on each response rather than
     * accumulated.
     */
    public ArrayList<RedeemResponse> allTxns = null;
    /**
     * Filtered rows of the most recent page; a new list is assigned on each response, so the list
     * given to the adapter on the first page is not refilled by later pages.
     */
    public ArrayList<RedeemResponse> failedTxns = null;
    public ViewTxnAdapter txnAdapter = null;
    /**
     * True until the first page that has any entries is parsed; it decides whether the progress
     * dialog is used and whether the adapter is created or appended to.
     */
    public boolean initialLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parent = inflater.inflate(R.layout.fragment_txn_history, container, false);
        listView = parent.findViewById(R.id.txnListView);
        initialLoad = true;
        nextPage = "1";
        getTxnHistory(nextPage);
        return parent;
    }

    private void getTxnHistory(String nextPage) {
        // request a page of failed transactions from the server

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        try {
            if (initialLoad) {
                progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(getActivity(), progressDialog);
            }

            // call the async task class to fetch the transaction history
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 37;
            globalAsyncTaskParams.userPhoneNo = String.valueOf(SharedData.getUserPhoneNo());
            globalAsyncTaskParams.userEmail = String.valueOf(SharedData.getUserEmail());
            globalAsyncTaskParams.activityContext = getActivity().getApplicationContext();
            // Page size sent to the server: five transactions per request.
            globalAsyncTaskParams.limit = "5";
            globalAsyncTaskParams.historyType = "failed";
            globalAsyncTaskParams.page = nextPage;
            // calls the processFinish of its delegate with the result
            GlobalAsyncResponse globalAsyncResponse = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse respData) {
                    // send the obtained list of transactions to the adapter for populating the view
                    if (initialLoad) {
                        // initialLoad is still true here for the first request because it is
                        // cleared only further down, so this dismisses the same dialog that was
                        // shown when the request started.
                        Utils.dismissWithExceptionHandling(progressDialog);
                    }

                    // A response code of 0 is the only success. A null response also shows a
                    // snackbar; any failure shows the empty view.
                    if (respData != null && respData.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        // The body is a JSON string; when isSuccess is false the code skips to
                        // showEmptyView below.
                        JsonElement jsonTree = jsonParser.parse(respData.getRespData());
                        if (jsonTree.getAsJsonObject().get("isSuccess").getAsBoolean()) {
                            JsonElement txnDetails = jsonTree.getAsJsonObject().get("respData");
                            if (txnDetails != null) {
                                JsonElement txnList = txnDetails.getAsJsonObject().get("list");
                                JsonElement nextPageElement = txnDetails.getAsJsonObject().get("next_page");
                                // Example: next_page "2" stores "2" and the next scroll near the
                                // end requests page 2; a JSON null stores null and ends paging.
                                if (!nextPageElement.isJsonNull()) {
                                    FailedTxnFragment.this.nextPage = nextPageElement.getAsString();
                                } else {
                                    FailedTxnFragment.this.nextPage = null;
                                }
                                if (!txnList.isJsonNull()) {
                                    // convert the list to the ArrayList
                                    JsonArray txnArray = txnList.getAsJsonArray();
                                    Gson gson = new Gson();
                                    Type listType = new RedeemResponseListType().getType();
                                    // The TypeToken subclass gives Gson the full element type, so
                                    // each array item becomes a RedeemResponse.
                                    allTxns = gson.fromJson(txnArray, listType);
                                    failedTxns = new ArrayList<>();
                                    // An empty list reaches showEmptyView, on later pages too,
                                    // where the rows already shown keep it hidden.
                                    if (allTxns.size() != 0) {
                                        if (initialLoad) {
                                            initialLoad = false;
                                            if (allTxns.size() > 0) {
                                                for (int i = 0; i < allTxns.size(); i++) {
                                                    // Matching ignores case, so "failed", "Failure" and
                                                    // "ERROR" are kept and any other status is dropped;
                                                    // a page of five with two such entries shows two
                                                    // rows.
                                                    if (allTxns.get(i).redeem_status.equalsIgnoreCase("FAILED")
                                                            || allTxns.get(i).redeem_status.equalsIgnoreCase("FAILURE")
                                                            || allTxns.get(i).redeem_status.equalsIgnoreCase("ERROR")) {
                                                        failedTxns.add(allTxns.get(i));
                                                    }

                                                }
                                                // The adapter is created only when the first page
                                                // contains at least one match; otherwise the empty
                                                // view is shown.
                                                if (failedTxns.size() > 0) {
                                                    txnAdapter = new ViewTxnAdapter(getActivity(), R.layout.txn_item_layout, failedTxns);
                                                    listView.setAdapter(txnAdapter);
                                                } else {
                                                    showEmptyView();
                                                }
                                            }
                                            // Installed once, on the first non-empty page;
                                            // loadMore ignores its page argument and always
                                            // requests the token stored in nextPage.
                                            listView.setOnScrollListener(new InfiniteScrollListener(5) {
                                                @Override
                                                public void loadMore(int page, int totalItemsCount) {
                                                    if (FailedTxnFragment.this.nextPage!=null) {
                                                        getTxnHistory(FailedTxnFragment.this.nextPage);
                                                    }
                                                }
                                            });

                                            // open the details of the clicked transaction
                                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {

                                                    // The position indexes the adapter, so rows appended
                                                    // from later pages resolve to their own
                                                    // transactions.
                                                    RedeemResponse txn = txnAdapter.getItem(position);
                                                    callActivity(txn);
                                                }
                                            });
                                        } else {
                                            // Later pages go through the same status filter and
                                            // are appended to the existing adapter.
                                            if (allTxns.size() > 0) {
                                                for (int i = 0; i < allTxns.size(); i++) {
                                                    if (allTxns.get(i).redeem_status.equalsIgnoreCase("FAILED")
                                                            || allTxns.get(i).redeem_status.equalsIgnoreCase("FAILURE")
                                                            || allTxns.get(i).redeem_status.equalsIgnoreCase("ERROR")) {
                                                        failedTxns.add(allTxns.get(i));
                                                    }
                                                }
                                                if (failedTxns.size() > 0) {
                                                    // A later page with no matching rows appends nothing
                                                    // and still returns before showEmptyView.
                                                    txnAdapter.addAll(failedTxns);
                                                }
                                            }
                                        }

                                        // A non-empty page skips the empty view below; a first page
                                        // with no match showed it above.
                                        return;
                                    }
                                }
                            }
                        }
                        // do the further processing if there is no transaction returned
                        showEmptyView();
                    } else {
                        // Only a null response shows the error_text3 snackbar; a non-zero response
                        // code goes straight to the empty view.
                        if (respData == null) {
                            // show unable to process request
                            Utils.showSnackBar(listView, R.string.error_text3);
                        }
                        showEmptyView();
                    }
                }
            };

            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(globalAsyncResponse);
            // The request runs asynchronously; processFinish above runs when it completes, after
            // this method has returned.
            globalAsyncTask.execute(globalAsyncTaskParams);
        } catch (Exception e) {
            // dismiss the dialog as async dialog task was not executed successfully
            Utils.dismissWithExceptionHandling(progressDialog);
            // Any exception while preparing or starting the request ends here; the dismiss runs
            // even on later pages where the dialog was never shown.
            Utils.showSnackBar(listView, R.string.error_text2);
        }

    }

    private void callActivity(RedeemResponse redeemResponse) {

        Intent i = new Intent(getActivity(), ViewTransactionDetails.class);
        // The whole RedeemResponse is passed as an extra under "REDEEM_TEMPLATE", so the detail
        // screen needs no further request.
        i.putExtra("REDEEM_TEMPLATE", redeemResponse);
        startActivity(i);
    }

    private void showEmptyView() {
        // Once shown, this text is not hidden again here, so it is shown only while the list holds
        // no rows.
        TextView typeTxt = (TextView) parent.findViewById(R.id.noTxnText);
        // getCount reflects the adapter's rows and is 0 when no adapter is set, so the text
        // appears only while nothing is listed.
        if (listView.getCount() == 0) {
            typeTxt.setVisibility(View.VISIBLE);
        }
    }

}
