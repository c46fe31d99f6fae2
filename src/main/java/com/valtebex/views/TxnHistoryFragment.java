/*
 * Shows the user's transaction history as a paged list. onCreateView resets paging to page "1" and
 * calls getTxnHistory, which requests that page with a limit of "5" through GlobalAsyncTask; the
 * callback stores next_page in nextPage and converts the list into RedeemResponse objects. The
 * first non-empty page creates the adapter and installs a scroll listener that requests nextPage
 * while it is non-null, plus a click listener that opens ViewTransactionDetails for the tapped
 * item. Later pages are appended to the same adapter. The initialLoad flag, shared by these calls,
 * decides whether a progress dialog is shown and whether the adapter must be created.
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TxnHistoryFragment extends Fragment {

    public ListView listView;
    /**
     * Holds only the items of the latest reply; each response replaces it.
     */
    public ArrayList<RedeemResponse> txnList = null;
    public ArrayList<RedeemResponse> loadedTxns = null;
    public ViewTxnAdapter txnAdapter = null;
    private View parent;
    private TextView typeTxt;
    /**
     * Page token for the next request, taken from the reply's next_page; it becomes null once the
     * reply has none, which stops further loading.
     */
    public String nextPage;
    /**
     * True until the first non-empty page arrives; while true, requests show a blocking dialog and
     * a reply creates the adapter instead of appending.
     */
    public boolean initialLoad;

    /**
     * Requests one page; page_no is sent as given, so it is either "1" or a next_page value from
     * an earlier reply.
     */
    private void getTxnHistory(String page_no) {
        ProgressDialog pDialog = new ProgressDialog(getActivity());
        try {
            // Only the first load blocks the screen; pages requested while scrolling load without
            // a dialog.
            if(initialLoad) {
                pDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                Utils.showWithExceptionHandling(getActivity(),pDialog);
            }
            GlobalAsyncTaskParams task_params = new GlobalAsyncTaskParams();
            task_params.funcType = 37;
            task_params.userPhoneNo = SharedData.getUserPhoneNo() + "";
            task_params.userEmail = SharedData.getUserEmail() + "";
            task_params.activityContext = getActivity().getApplicationContext();
            task_params.limit = "5";
            task_params.historyType = "";
            task_params.page = page_no;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if(initialLoad) {
                        Utils.dismissWithExceptionHandling(pDialog);
                    }
                    if (output!=null && output.getRespCode() == 0){
                        JsonElement rootElement = new JsonParser().parse(output.getRespData());
                        if (rootElement.getAsJsonObject().get("isSuccess").getAsBoolean() == true){
                            JsonElement txnElement = rootElement.getAsJsonObject().get("respData");
                            if (txnElement!=null){
                                JsonElement list = txnElement.getAsJsonObject().get("list");
                                JsonElement nextPageElement;
                                // Assigning inside the condition reads next_page once; a JSON null
                                // clears nextPage so loadMore stops requesting.
                                if(!(nextPageElement = txnElement.getAsJsonObject().get("next_page")).isJsonNull()){
                                    nextPage = nextPageElement.getAsString();
                                }else{
                                    nextPage = null;
                                }
                                if(!list.isJsonNull()){
                                    JsonArray lst = list.getAsJsonArray();
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<RedeemResponse>>() {
                                    }.getType();
                                    txnList = gson.fromJson(lst, type);
                                    loadedTxns = new ArrayList<>();
                                    if(txnList.size() != 0){
                                        // The first non-empty page builds the adapter and its
                                        // listeners; later pages go through txnAdapter.addAll
                                        // instead.
                                        if (initialLoad) {
                                            initialLoad = false;
                                            loadedTxns.addAll(txnList);
                                            txnAdapter = new ViewTxnAdapter(getActivity(), R.layout.txn_item_layout, txnList);
                                            listView.setAdapter(txnAdapter);
                                            // Installed only once, on the first non-empty page, so
                                            // later pages do not stack extra listeners.
                                            listView.setOnScrollListener(new InfiniteScrollListener(5) {
                                                @Override
                                                public void loadMore(int page, int totalItemsCount) {
                                                    if (nextPage != null){
                                                        getTxnHistory(nextPage);
                                                    }
                                                }
                                            });
                                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapter, View vw, int position, long id) {
                                                    // Reads from the adapter rather than txnList, which
                                                    // holds only the latest page.
                                                    RedeemResponse template = txnAdapter.getItem(position);
                                                    callActivity(template);
                                                }
                                            });
                                        } else {
                                            txnAdapter.addAll(txnList);
                                        }
                                        // items were shown, so the empty view stays hidden
                                        return;
                                    }else{
                                        // An empty page reaches showEmptyView here and again at
                                        // the end of the callback; the message appears only while
                                        // the list has no rows.
                                        showEmptyView();
                                    }
                                }
                            }
                        }
                    }else if (output == null){
                        Utils.showSnackBar(listView,R.string.error_text3);
                    }
                    showEmptyView();
                }
            }).execute(task_params);
        }catch (Exception e){
            Utils.dismissWithExceptionHandling(pDialog);
            Utils.showSnackBar(listView,R.string.error_text2);
        }
    }

    private void showEmptyView() {
        TextView noTxtView = parent.findViewById(R.id.noTxnText);
        // Shown only while the list holds no rows, so a later page cannot cover rows already shown.
        if (listView.getCount() == 0) {
            noTxtView.setVisibility(View.VISIBLE);
        }
    }

    private void callActivity(RedeemResponse template) {
        Intent intent = new Intent(getActivity(), ViewTransactionDetails.class);
        // putExtra accepts this object only as a Serializable or Parcelable, so RedeemResponse has
        // to be one of those for the detail screen to receive it.
        intent.putExtra("REDEEM_TEMPLATE", template);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_txn_history, container, false);
        this.listView = parent.findViewById(R.id.txnListView);
        // Reset on every view creation, so a recreated view reloads from page "1" with the dialog.
        this.initialLoad = true;
        nextPage = "1";
        getTxnHistory(nextPage);
        return parent;
    }
}
