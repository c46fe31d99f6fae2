/*
 * Shows the user's verification history as a list that loads in two steps. loadProductsList sends
 * one request (funcType 34) carrying location, cell and device data, and receives the full list of
 * product ids into myProductsList. setList then asks for details (funcType 35) five ids at a time,
 * with scrollNumber marking how far the ids have been requested. The first successful detail reply
 * builds the adapter and attaches the scroll and click listeners, and later replies append rows.
 * Tapping a row opens MyProductInformation and records its row in position, so that
 * onActivityResult can call updateInfo and replace that one row with fresh details.
 */
package com.valtebex.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valtebex.adapters.MyProductsAdapter;
import com.valtebex.beans.MyProductsTemplateFile;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.GsmLocs;
import com.valtebex.utils.InfiniteScrollListener;
import com.valtebex.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VerifyHistoryActivity extends Fragment {

	//	View
	public View rootView;
	/**
	 * Only ever made visible here, on an empty id list or on a failed load while firstLoad is
	 * true.
	 */
	public LinearLayout emptyView;	

	// Items
	private ListView myproductsLV;
	/**
	 * Every product id from the funcType 34 reply; setList takes its pages from this list by
	 * index.
	 */
	private ArrayList<Integer> myProductsList;
	/**
	 * Replaced by each detail reply: the latest parsed page in setList, or the single refreshed
	 * item in updateInfo.
	 */
	private ArrayList<MyProductsTemplateFile> myProductsListDetails = null;
	/**
	 * Ids of the page most recently requested by setList.
	 */
	public ArrayList<Integer> pageProductIds = null;
	/**
	 * Count of ids already requested, so the next page starts at this index; after a first page of
	 * 5 it is 5 and the next page covers ids 5 to 9.
	 */
	private int scrollNumber = 0;
	/**
	 * Stays true until the first details reply for the current view is handled. While it is true,
	 * a failed reply shows a toast and the empty view. After it, failed replies return without
	 * any message.
	 */
	public boolean firstLoad = true;
	/**
	 * Adapter row of the item last opened in the detail screen; updateInfo replaces the row at
	 * this index.
	 */
	private Integer position;

	// Adapter
	private MyProductsAdapter productsAdapter = null;


	// Loading Data
	private void loadProductsList() {

		// The dialog covers only the id-list request and is dismissed as soon as any reply
		// arrives.
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getText(R.string.progressDialog_text2));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		Utils.showWithExceptionHandling(getActivity(), dialog);		

		Location location = DeviceInfo.getLocation(getActivity());
		GsmLocs mCell = DeviceInfo.getLacCID(getActivity());

		GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();

		// Without a fix or cell info, these parameters stay unset rather than empty.
		if(location != null){
			params.lat = "" + location.getLatitude();
			params.longitude =	"" + location.getLongitude();
		}

		if (mCell != null) {
			params.lac = "" + mCell.getLac();
			params.cid = "" + mCell.getCellID();
			params.mcc = "" + mCell.getMcc();
			params.mnc = "" + mCell.getMnc();
		}

		params.imei			= DeviceInfo.getDeviceIMEI(getActivity());
		// 34 asks for the id list; setList and updateInfo use 35 for item details.
		params.funcType 	= 34;
		params.activityContext = getActivity();
		params.userPhoneNo 	= SharedData.getUserPhoneNo() + "";
		params.userEmail 	= SharedData.getUserEmail() + "";


		new GlobalAsyncTask(new GlobalAsyncResponse() {
			@Override
			public void processFinish(NetResponse response) {
				Utils.dismissWithExceptionHandling(dialog);

				if(response != null){

					if(response.getRespCode() == 0){
						try{ 
							JsonParser parser = new JsonParser();
							JsonElement element = parser.parse(response.getRespData());

							// The reply must be a JSON object with a boolean isSuccess; if it is
							// missing or not an object, the exception goes to the catch, which
							// toasts error_text3 and then shows the empty view.
							if(element.getAsJsonObject().get("isSuccess").getAsBoolean()){
								element = element.getAsJsonObject().get("respData");

								if(element != null){									
									Gson gson = new Gson();
									Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
									myProductsList = gson.fromJson(element, type);

									// An empty id list shows the empty view with no toast.
									if(myProductsList.size() == 0){
										showEmptyView();
										return;
									}

									myproductsLV.setVisibility(View.VISIBLE);

									// The first page holds at most 5 ids; with 3 ids this calls
									// setList(0, 3).
									int end = myProductsList.size() > 5 ? 5 : myProductsList.size();
									setList(0, end);
									return;

								} else {
									showEmptyView();	
									return;
								}
							} else {
								showEmptyView();
								return;
							}
						} catch (Exception e) {
							showMsg(R.string.error_text3);
						}
					} else if(response.getRespCode() == 3 || response.getRespCode() == 2 || response.getRespCode() == 1) {
						showMsg(R.string.error_text1);

					} else {
						showMsg(R.string.error_text2);
					}

				} else {
					showMsg(R.string.error_text2);
				}

				// Every failure path that did not return ends here.
				showEmptyView();

			}
		}).execute(params);
	}

	/**
	 * Requests details for ids from start up to end, excluding end. A range that is empty or runs
	 * past the list returns without a request, which is how scrolling stops at the end.
	 */
	private void setList(int start, int end){
		if(end <= start){
			return;
		}

		if(end > myProductsList.size()){
			return;
		}

		pageProductIds = new ArrayList<Integer>(end - start);

		for(int i = start; i < end; i++){
			pageProductIds.add(myProductsList.get(i));
		}

		// Advanced when the request is sent, not when it succeeds, so a page whose reply fails is
		// not requested again by later scrolls.
		scrollNumber += pageProductIds.size();

		GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
		params.funcType 	= 35;
		params.activityContext = getActivity();
		params.userPhoneNo 	= SharedData.getUserPhoneNo() + "";
		params.userEmail 	= SharedData.getUserEmail() + "";
		// Sends the list's string form, e.g. "[4, 9, 12]".
		params.productIdList 	= 	"" + pageProductIds;

		new GlobalAsyncTask(new GlobalAsyncResponse() {
			@Override
			public void processFinish(NetResponse response) {
				if(response != null){

					if(response.getRespCode() == 0){
						try{ 
							JsonParser parser = new JsonParser();
							JsonElement element = parser.parse(response.getRespData());

							if(element.getAsJsonObject().get("isSuccess").getAsBoolean()){
								element = element.getAsJsonObject().get("respData");								

								if(element != null){								
									Gson gson = new Gson();
									Type type = new TypeToken<ArrayList<MyProductsTemplateFile>>() {}.getType();

									// The first successful reply sets up the adapter and listeners
									// and clears firstLoad; any later reply only appends.
									if(firstLoad){
										firstLoad = false;
										myProductsListDetails = gson.fromJson(element, type);

										// When the first page is empty, no adapter is set, but the
										// scroll and click listeners are still attached.
										if(myProductsListDetails.size() != 0){
											productsAdapter = new MyProductsAdapter(getActivity(), R.layout.verify_history_item, myProductsListDetails);
											myproductsLV.setAdapter(productsAdapter);
										}

										myproductsLV.setOnScrollListener(new InfiniteScrollListener(5) {
											@Override
											public void loadMore(int page, int totalItemsCount) {
												// The page end is capped at the list size: with 12
												// ids and scrollNumber 10 this calls setList(10,
												// 12); at 12 it calls setList(12, 12), which
												// returns.
												setList(scrollNumber, (scrollNumber + 5) <= myProductsList.size() ? scrollNumber + 5 : myProductsList.size());
											}
										});

										myproductsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
												// callActivity stores pos, and updateInfo later
												// relies on it.
												MyProductsTemplateFile item = productsAdapter.getItem(pos);
												callActivity(item.getItemId(), pos);
											}
										});

										return;
									}

									myProductsListDetails = gson.fromJson(element, type);
									productsAdapter.addAll(myProductsListDetails);
									return;

								} else {
									// Once the first page has loaded, failures return silently
									// before showEmptyView, so the rows already shown stay.
									if(!firstLoad)
										return;
									showMsg(R.string.error_text3);
								}

							} else {
								if(!firstLoad)
									return;
								showMsg(R.string.error_text3);
							}
						} catch (Exception e) {
							if(!firstLoad)
								return;
							showMsg(R.string.error_text2);
						}
					} else if(response.getRespCode() == 3 || response.getRespCode() == 2 || response.getRespCode() == 1) {
						if(!firstLoad)
							return;
						showMsg(R.string.error_text1);
					} else {
						if(!firstLoad)
							return;
						showMsg(R.string.error_text2);
					}

				} else {
					if(!firstLoad)
						return;
					showMsg(R.string.error_text2);
				}

				// Reached only while firstLoad is still true, because firstLoad is cleared only on
				// a successful first page.
				showEmptyView();
			}
		}).execute(params);
	}

	/**
	 * Requests details for the single id of the returned item, then swaps the row at position for
	 * the reply's first entry.
	 */
	public void updateInfo(MyProductsTemplateFile productsTemplateFile){

		GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
		params.funcType 	= 35;
		params.activityContext = getActivity();
		params.userPhoneNo 	= SharedData.getUserPhoneNo() + "";
		params.userEmail 	= SharedData.getUserEmail() + "";
		// Same bracketed form that setList sends, e.g. id 42 becomes "[42]".
		params.productIdList 	= 	"[" + productsTemplateFile.getItemId() + "]";

		new GlobalAsyncTask(new GlobalAsyncResponse() {
			@Override
			public void processFinish(NetResponse response) {

				if(response != null){

					if(response.getRespCode() == 0){
						try{ 
							JsonParser parser = new JsonParser();
							JsonElement element = parser.parse(response.getRespData());

							if(element.getAsJsonObject().get("isSuccess").getAsBoolean()){
								element = element.getAsJsonObject().get("respData");								

								if(element != null){								
									Gson gson = new Gson();
									Type type = new TypeToken<ArrayList<MyProductsTemplateFile>>() {}.getType();
									myProductsListDetails = gson.fromJson(element, type);

									if(myProductsListDetails.size() != 0){
										// Removing and then inserting at the same index keeps the
										// row in its place in the list.
										MyProductsTemplateFile item = productsAdapter.getItem(position);
										productsAdapter.remove(item);
										productsAdapter.notifyDataSetChanged();
										productsAdapter.insert(myProductsListDetails.get(0), position);
										productsAdapter.notifyDataSetChanged();
									}
									// An empty respData list leaves the row unchanged.
									return;

								} else {
									if(!firstLoad)
										return;
									showMsg(R.string.error_text3);
								}

							} else {
								if(!firstLoad)
									return;
								showMsg(R.string.error_text3);
							}
						} catch (Exception e) {
							if(!firstLoad)
								return;
							showMsg(R.string.error_text3);
						}
					} else if(response.getRespCode() == 3 || response.getRespCode() == 2 || response.getRespCode() == 1) {
						if(!firstLoad)
							return;
						showMsg(R.string.error_text1);
					} else {
						if(!firstLoad)
							return;
						showMsg(R.string.error_text2);
					}

				} else {
					if(!firstLoad)
						return;
					// This null-reply branch uses Utils.displayErrorToast instead of showMsg.
					Utils.displayErrorToast(0, getActivity());
				}

				showEmptyView();

			}
		}).execute(params);
	}

	


	// UI
	private void callActivity(int itemId, int pos){
		// The detail screen receives only the item id under PRODUCT_TEMPLATE.
		Intent intent = new Intent(getActivity(), MyProductInformation.class);
		intent.putExtra("PRODUCT_TEMPLATE", itemId);
		position = pos;
		startActivityForResult(intent, 101);
	}



	/**
	 * Displays the emptyview
	 */
	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);	
	}

	/**
	 * Shows the given message as a short toast
	 */
	private void showMsg(int msg) {
		// Any exception raised while building or showing the toast is ignored.
		try {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception ignored) {
		}
	}



	public void gotToHomeScreen(View obj){

	}

	// Overridden 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result that carries data triggers a refresh, whatever the request and result codes.
		// Only the item id of the returned object is used, and any exception, such as a missing
		// extra, is swallowed.
		try{if(data != null){
			updateInfo((MyProductsTemplateFile) data.getExtras().get("PRODUCT_TEMPLATE"));
		}}catch (Exception e) {}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_verify_history, container, false);		
		myproductsLV		= (ListView) rootView.findViewById(R.id.myProductsList);        
		emptyView			= (LinearLayout)rootView.findViewById(R.id.emptyView);

		// Loading restarts every time the view is created, from the first page into the new list.
		firstLoad = true;
		scrollNumber = 0;
		loadProductsList();
		return rootView;
	}






	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
