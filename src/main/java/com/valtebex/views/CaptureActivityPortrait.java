/*
 * Runs a portrait barcode-scanning screen where the user can also type a scratch label code into
 * ten input boxes and check it with the server. The button runs checkLabelCode, which checks the
 * stored profile approval (refreshing it through getUserData when it is not set). scanQR then
 * sends the code and fills qrResponseDetails, and callActivity either opens a four-box PIN bottom
 * sheet or clears the boxes and starts DataDisplayActivity. The PIN sheet's submit goes to
 * verifyQR, which updates qrResponseDetails and returns to callActivity. labelCode,
 * qrResponseDetails, progressDialog and pinBottomSheet are fields shared across these steps, so
 * verifyQR relies on scanQR having run first.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.beans.QRResponseDetails;
import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureActivityPortrait extends Activity implements DecoratedBarcodeView.TorchListener {

	/**
	 * Created in onCreate and called without a null check by onResume, onPause, onDestroy and
	 * onSaveInstanceState, so it must be assigned before any of those run.
	 */
	private CaptureManager capture;

	private DecoratedBarcodeView barcodeScannerView;

	private ImageView imgFlash;

	private TextView cameraPauseTxt;

	/**
	 * Torch state tracked here rather than read back from the scanner view; setFlashLight flips it
	 * on each call.
	 */
	private boolean isLightOn = false;

	/**
	 * Shared by scanQR and verifyQR; each call replaces it, and each callback dismisses whatever
	 * instance the field holds at that time.
	 */
	public ProgressDialog progressDialog;

	public EndUserLoginResponse endUserLoginResponse;

	public Button  labelCodeButton;

	/**
	 * Nine boxes are fields; the tenth exists only as a local in onCreate and is reachable
	 * afterwards only through otpInputs.
	 */
	public AppCompatEditText otpInput1, otpInput2, otpInput3, otpInput4, otpInput5, otpInput6, otpInput7, otpInput8, otpInput9;

	public AppCompatEditText[] otpInputs = null;

	/**
	 * Set by scanQR, then changed in place by verifyQR (valid, verified, reward, PIN flag) before
	 * callActivity passes it on.
	 */
	public QRResponseDetails qrResponseDetails;

	/**
	 * Rebuilt on every showBottomSheetDialog call; verifyQR dismisses whichever sheet this field
	 * holds.
	 */
	public BottomSheetDialog pinBottomSheet = null;

	/**
	 * Rebuilt by checkLabelCode on every button press and read later by scanQR, callActivity and
	 * verifyQR.
	 */
	public String labelCode;

	@SuppressLint("MissingInflatedId")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_scanner);
		barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
		barcodeScannerView.setTorchListener(this);
		imgFlash = (ImageView) findViewById(R.id.imgflash);
		cameraPauseTxt = (TextView)findViewById(R.id.camera_pause_txt);
		labelCodeButton = (Button)findViewById(R.id.label_code_btn);
		otpInput1 = (AppCompatEditText)findViewById(R.id.et_otp1);
		otpInput2 = (AppCompatEditText)findViewById(R.id.et_otp2);
		otpInput3 = (AppCompatEditText)findViewById(R.id.et_otp3);
		otpInput4 = (AppCompatEditText)findViewById(R.id.et_otp4);
		otpInput5 = (AppCompatEditText)findViewById(R.id.et_otp5);
		otpInput6 = (AppCompatEditText)findViewById(R.id.et_otp6);
		otpInput7 = (AppCompatEditText)findViewById(R.id.et_otp7);
		otpInput8 = (AppCompatEditText)findViewById(R.id.et_otp8);
		otpInput9 = (AppCompatEditText)findViewById(R.id.et_otp9);
		AppCompatEditText otpInput10 = (AppCompatEditText)findViewById(R.id.et_otp10);
		otpInputs = new AppCompatEditText[] {otpInput1,otpInput2,otpInput3,otpInput4,otpInput5,otpInput6,otpInput7,otpInput8,otpInput9,otpInput10};
		// Every box gets a text watcher and a key listener; the listener's behavior depends on
		// which box's id it sees.
		int	i=0;
		while( i < otpInputs.length) {
			TextView tv = otpInputs[i];
			// Each watcher shares the whole box array, the scanner view, the button and the pause
			// text with mode "LABEL_CODE"; the PIN sheet reuses this class with "PIN_CODE" and
			// nulls for those views.
			tv.addTextChangedListener(new LabelCodeTextWatcher(tv,otpInputs,barcodeScannerView,labelCodeButton,CaptureActivityPortrait.this,"LABEL_CODE",cameraPauseTxt));
			// Backspace on an empty box clears the previous one and moves focus back to it
			otpInputs[i].setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only key-down events are handled; key-up and other actions fall through to
					// return false and go to the default handling.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// et_otp1 has no case, so backspace in the first box is left entirely to
						// the editor.
						switch(v.getId()) {
							// Box 2 (index 1) looks one box ahead at index 2. Backspace with index
							// 2 empty clears this box, moves focus to index 0 and breaks to return
							// true, so the editor does not delete again. Backspace with index 2
							// filled is left to the editor. Any other key while index 2 holds text
							// clears index 2, and the key still passes on.
							case R.id.et_otp2:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[2].getText() == null || otpInputs[2].getText().toString().trim().isEmpty()) {
										otpInputs[1].getText().clear();
										otpInputs[0].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[2].getText() == null || otpInputs[2].getText().toString().trim().isEmpty()){
									return false;
								}
								otpInputs[2].getText().clear();
								return false;
							// Same pattern shifted by one for each case up to et_otp9. With boxes
							// "1","2","3" and box 4 empty, backspace in box 3 finds index 3 empty,
							// clears "3" and moves focus to box 2.
							case R.id.et_otp3:
								if(keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[3].getText() == null || otpInputs[3].getText().toString().trim().isEmpty()) {
										otpInputs[2].getText().clear();
										otpInputs[1].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[3].getText() == null || otpInputs[3].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[3].getText().clear();
								return false;
							case R.id.et_otp4:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[4].getText() == null || otpInputs[4].getText().toString().trim().isEmpty()) {
										otpInputs[3].getText().clear();
										otpInputs[2].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[4].getText() == null || otpInputs[4].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[4].getText().clear();
								return false;
							case R.id.et_otp5:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[5].getText() == null || otpInputs[5].getText().toString().trim().isEmpty()) {
										otpInputs[4].getText().clear();
										otpInputs[3].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[5].getText() == null || otpInputs[5].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[5].getText().clear();
								return false;
							case R.id.et_otp6:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[6].getText() == null || otpInputs[6].getText().toString().trim().isEmpty()) {
										otpInputs[5].getText().clear();
										otpInputs[4].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[6].getText() == null || otpInputs[6].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[6].getText().clear();
								return false;
							case R.id.et_otp7:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[7].getText() == null || otpInputs[7].getText().toString().trim().isEmpty()) {
										otpInputs[6].getText().clear();
										otpInputs[5].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[7].getText() == null || otpInputs[7].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[7].getText().clear();
								return false;
							case R.id.et_otp8:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[8].getText() == null || otpInputs[8].getText().toString().trim().isEmpty()) {
										otpInputs[7].getText().clear();
										otpInputs[6].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[8].getText() == null || otpInputs[8].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[8].getText().clear();
								return false;
							case R.id.et_otp9:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(otpInputs[9].getText() == null || otpInputs[9].getText().toString().trim().isEmpty()) {
										otpInputs[8].getText().clear();
										otpInputs[7].requestFocus();
										break;
									}
									return false;
								}
								if(otpInputs[9].getText() == null || otpInputs[9].getText().toString().trim().isEmpty()) {
									return false;
								}
								otpInputs[9].getText().clear();
								return false;
							// The last box has no box after it, so backspace always clears it and
							// moves to index 8; any other key keeps focus on this box and is
							// passed on.
							case R.id.et_otp10:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									otpInputs[9].getText().clear();
									otpInputs[8].requestFocus();
									break;
								}
								otpInputs[9].requestFocus();
								return false;
							default:
								return false;
						}
						// Reached only through a break, meaning the key was handled here;
						// returning true consumes it.
						return true;
					}
					return false;
				}
			});
			i++;
		}
		// The flash icon is hidden on devices without the flash feature, so setFlashLight is never
		// offered there.
		if(!hasFlash()) {
			imgFlash.setVisibility(View.GONE);
		}
		capture = new CaptureManager(this, barcodeScannerView);
		// Configures scanning from the launching intent and any saved state before decode() starts
		// it.
		capture.initializeFromIntent(getIntent(), savedInstanceState);
		capture.decode();
		labelCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkLabelCode();
			}
		});
	}

	/**
	 * Builds labelCode from the boxes and then routes to the server check, the approval lookup or
	 * the profile dialog.
	 */
	private void checkLabelCode() {
		int	i=0;
		labelCode ="";
		while(i < otpInputs.length) {
			if(otpInputs[i].getText() == null || otpInputs[i].getText().toString().trim().isEmpty()) {
				// The first eight boxes are required. The first empty one gets an error and ends
				// the loop, keeping the digits read so far. Empty boxes 9 and 10 are skipped. For
				// example, eight filled boxes followed by two empty ones yield an 8-character code
				// that passes the length check.
				if(i < 8) {
					otpInputs[i].setError("Required field");
					break;
				}
			} else {
				labelCode = labelCode + otpInputs[i].getText().toString().trim();
			}
			i++;
		}
		// An empty first box leaves labelCode empty. An empty box among boxes 2–8 stops the loop
		// early, leaving fewer than 8 characters.
		if(labelCode.equalsIgnoreCase("") || labelCode.isEmpty()) {
			Utils.showSnackBar(labelCodeButton, "Scratch number is required");
		}else if(labelCode.length() < 8){
			Utils.showSnackBar(labelCodeButton, "Scratch number should either be of 8 digits or 10 digits");
		} else {
			// Without stored approval the server is asked first, and getUserData calls scanQR
			// itself if approval comes back. Approved users go to scanQR only when Utils reports
			// their profile complete.
			if (!SharedData.getProfileApproved()) {
				getUserData();
			}else{
				if(Utils.checkUserProfileCompleted()) {
					scanQR();
				}else {
					openSaveInfoDialog();
				}
			}
		}
	}

	/**
	 * Fetches the user's record by phone number and stores its approval flag. It then either shows
	 * the not-approved dialog or goes straight to scanQR. Nothing shows a progress dialog during
	 * this request.
	 */
	private void getUserData() {
		try{
			GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
			globalAsyncTaskParams.funcType = 59;
			globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
			globalAsyncTaskParams.activityContext = getApplicationContext();
			new GlobalAsyncTask(new GlobalAsyncResponse() {
				@Override
				public void processFinish(NetResponse netResponse) {
					try{
						// A null response ends the callback silently.
						if(netResponse == null) {
							return;
						}
						if (netResponse.getRespCode() == 0) {
							JsonParser parser = new JsonParser();
							JsonElement jsonElement = parser.parse(netResponse.getRespData());
							Gson gson = new Gson();
							StandardResponse standardResponse = gson.fromJson(jsonElement, StandardResponse.class);
							// The payload is a wrapper whose respData holds the user record, hence
							// the two-step Gson conversion.
							if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
								endUserLoginResponse = gson.fromJson(standardResponse.getRespData(), EndUserLoginResponse.class);
								if (endUserLoginResponse != null) {
									SharedData.storeProfileApproved(endUserLoginResponse.getIs_approved());
									if (!SharedData.getProfileApproved()) {
										openNotApproveDialog();
									} else {
										scanQR();
									}
								}
							}
						} else {
							// Non-zero codes are turned into a user message by ErrorHandling;
							// parse failures in this callback are only printed.
							if(netResponse != null) {
								ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), CaptureActivityPortrait.this.getApplicationContext(), labelCodeButton);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute(globalAsyncTaskParams);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Cancelable, with no buttons; it only informs the user, and the flow stops here.
	 */
	private void openNotApproveDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CaptureActivityPortrait.this);
		alertDialogBuilder.setTitle("You are not approved");
		alertDialogBuilder.setCancelable(true);
		String html = "<b>Hi " + Utils.getDisplayName() + ",</b><br><br>" + getString(R.string.activity_data_display_text8)+"<br>";
		alertDialogBuilder.setMessage(Html.fromHtml(html));

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Not cancelable, so back and outside taps do not close it; its single button leads to
	 * MainActivity.
	 */
	private void openSaveInfoDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CaptureActivityPortrait.this);
		alertDialogBuilder.setTitle("Update Profile");
		alertDialogBuilder.setCancelable(false);
		String html = "<b>Hi "+Utils.getDisplayName()+",</b><br><br>"+getString(R.string.home_content_text)+"<br>";
		alertDialogBuilder.setMessage(Html.fromHtml(html));
		alertDialogBuilder.setPositiveButton(getString(R.string.activity_user_profile_text3),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				Intent intent = new Intent(CaptureActivityPortrait.this.getApplicationContext(), MainActivity.class);
				// The value is stored before MainActivity is started.
				SharedData.storeActIntent(1);
				CaptureActivityPortrait.this.startActivity(intent);
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Sends labelCode and the phone number to the server and decides from the reply whether to
	 * continue to callActivity or show a message.
	 */
	private void scanQR() {

		try{

			progressDialog = new ProgressDialog(CaptureActivityPortrait.this);
			progressDialog.setMessage(getResources().getString(R.string.progressDialog_text1));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			Utils.showWithExceptionHandling(CaptureActivityPortrait.this,progressDialog);
			// Disabled while the request runs so another tap cannot start a second request; the
			// callback re-enables it.
			labelCodeButton.setEnabled(false);

			GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
			globalAsyncTaskParams.funcType = 69;
			globalAsyncTaskParams.labelCode = labelCode;
			globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
			globalAsyncTaskParams.activityContext = getApplicationContext();
			
			new GlobalAsyncTask(new GlobalAsyncResponse() {
				@Override
				public void processFinish(NetResponse netResponse) {
					try{
						// Progress dialog and button are restored before any other check, so even
						// a null or failed response leaves the screen usable.
						Utils.dismissWithExceptionHandling(progressDialog);
						labelCodeButton.setEnabled(true);
						if(netResponse == null) {
							return;
						}
						// A non-zero response code shows nothing beyond restoring the dialog and
						// button.
						if (netResponse.getRespCode() == 0) {
							try {
								JsonParser parser = new JsonParser();
								JsonElement jsonElement = parser.parse(netResponse.getRespData());
								if (jsonElement.getAsJsonObject().get("isSuccess").getAsBoolean()) {
									JsonElement resp = jsonElement.getAsJsonObject().get("respData");
									if(resp != null) {
										Gson gson = new Gson();
										qrResponseDetails = gson.fromJson(resp, QRResponseDetails.class);
										if (qrResponseDetails != null && qrResponseDetails.isIs_valid()) {
											// Only codes whose length is not 8 continue. A valid
											// 8-character code gets the not-supported toast, and
											// so does an invalid one in the final else, so
											// 8-character codes that reach this point always end
											// there.
											if (labelCode.length() != 8) {
												callActivity();
											} else {
												Utils.showToast(R.string.text_not_supported, getApplicationContext());
											}
										} else if (labelCode.length() != 8){
											// A negative scan count is shown as 0 in the message.
											if(qrResponseDetails.getScan_count() < 0) {
												Utils.showToast(getString(R.string.text_invalid_enter, 0),getApplicationContext());
											} else {
												Utils.showToast(getString(R.string.text_invalid_enter, qrResponseDetails.getScan_count()),getApplicationContext());
											}
											// Only a false approval is written back, which makes
											// the next checkLabelCode call ask the server again.
											if(!qrResponseDetails.isIs_user_approved()) {
												SharedData.storeProfileApproved(qrResponseDetails.isIs_user_approved());
											}
										} else{
											Utils.showToast(R.string.text_not_supported, getApplicationContext());
										}
									}
								} else {
									// The server answered but reported no success.
									Utils.showSnackBar(labelCodeButton, R.string.error_text2);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute(globalAsyncTaskParams);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Continues after a successful scan or PIN check. It asks for a PIN while the server wants one
	 * and the label is not yet verified; otherwise it opens the detail screen.
	 */
	private void callActivity(){
		// verifyQR sets either is_verified to true or ask_verification_pin to false before calling
		// back here, so after a good PIN this test fails and the detail screen opens.
		if(qrResponseDetails.isAsk_verification_pin() && !qrResponseDetails.isIs_verified()) {
			showBottomSheetDialog();
		} else{
			// Boxes are cleared before leaving so the next code starts from empty boxes.
			if(otpInputs != null) {
				for (int i = 0; i < otpInputs.length; i++) {
					if(otpInputs[i] != null && otpInputs[i].getText() != null) {
						otpInputs[i].getText().clear();
					}
				}
			}
			Intent intent = new Intent(CaptureActivityPortrait.this, DataDisplayActivity.class);
			intent.putExtra("LABEL_TYPE", "QR");
			intent.putExtra("DATA_DOMAIN", 1);
			// Passed as an intent extra, so QRResponseDetails must be Serializable or Parcelable.
			intent.putExtra("QR_RESPONSE_DATA", qrResponseDetails);
			intent.putExtra("QR_TEXT", "");
			intent.putExtra("LABEL_TEXT", labelCode.trim());
			startActivity(intent);
		}
	}

	/**
	 * Builds a fresh PIN sheet each time with four boxes that follow the same backspace rules as
	 * the label boxes; submit gathers the digits and calls verifyQR.
	 */
	private void showBottomSheetDialog(){
		pinBottomSheet = new BottomSheetDialog(this);
		pinBottomSheet.setContentView(R.layout.scratch_pin_layout);

		Button submitButton = pinBottomSheet.findViewById(R.id.submitScratchPin);
		Button cancelButton = pinBottomSheet.findViewById(R.id.closeBottomSheet);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pinBottomSheet.dismiss();
			}
		});
		// The ids match the label boxes but are looked up inside the sheet, so they resolve to the
		// sheet's own views.
		AppCompatEditText[] pinInputs = new AppCompatEditText[]{pinBottomSheet.findViewById(R.id.et_otp1),pinBottomSheet.findViewById(R.id.et_otp2),pinBottomSheet.findViewById(R.id.et_otp3),pinBottomSheet.findViewById(R.id.et_otp4)};
		for(int i=0;i<pinInputs.length;i++) {
			TextView tv = pinInputs[i];
			// Context is the application context here, unlike the activity passed for the label
			// boxes.
			tv.addTextChangedListener(new LabelCodeTextWatcher(tv,pinInputs,null,null,getApplicationContext(),"PIN_CODE",null));
			pinInputs[i].setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Same look-ahead pattern as the label boxes, but with four boxes; et_otp1
						// is again left to the editor.
						switch(v.getId()) {
							case R.id.et_otp2:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(pinInputs[2].getText() == null || pinInputs[2].getText().toString().trim().isEmpty()) {
										pinInputs[1].getText().clear();
										pinInputs[0].requestFocus();
										break;
									}
									return false;
								}
								if(pinInputs[2].getText() == null || pinInputs[2].getText().toString().trim().isEmpty()){
									return false;
								}
								pinInputs[2].getText().clear();
								return false;

							case R.id.et_otp3:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									if(pinInputs[3].getText() == null || pinInputs[3].getText().toString().trim().isEmpty()) {
										pinInputs[2].getText().clear();
										pinInputs[1].requestFocus();
										break;
									}
									return false;
								}
								if(pinInputs[3].getText() == null || pinInputs[3].getText().toString().trim().isEmpty()) {
									return false;
								}
								pinInputs[3].getText().clear();
								return false;
							// The fourth box is the last one: backspace always clears it and moves
							// focus to the third.
							case R.id.et_otp4:
								if (keyCode == KeyEvent.KEYCODE_DEL) {
									pinInputs[3].getText().clear();
									pinInputs[2].requestFocus();
									break;
								}
								pinInputs[3].requestFocus();
								return false;
							default:
								return false;
						}
						return true;
					}
					return false;
				}
			});
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String code = "";
				int	i=0;
				// The first three boxes are required and the fourth is skipped when empty. Three
				// digits with an empty fourth box give a 3-character code, which the length check
				// below rejects, so all four must be filled.
				while(i < pinInputs.length) {
					if(pinInputs[i].getText() == null || pinInputs[i].getText().toString().trim().isEmpty()) {
						if(i < 3) {
							pinInputs[i].setError("Required field");
							break;
						}
					} else {
						code = code + pinInputs[i].getText().toString().trim();
					}
					i++;
				}
				if(code.isEmpty() || code.length() != 4) {
					Utils.showToast("Pin is required to proceed", getApplicationContext());
				}else {
					verifyQR(code);
				}
			}
		});
		pinBottomSheet.show();
	}

	/**
	 * Shows a string resource as a long toast.
	 */
	private void showMsg(int msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sends the PIN with labelCode and the scan id from the earlier scanQR reply, then updates
	 * qrResponseDetails from the result and continues through callActivity.
	 */
	private void verifyQR(String code) {

		try{

			progressDialog = new ProgressDialog(CaptureActivityPortrait.this);
			progressDialog.setMessage(getResources().getString(R.string.progressDialog_text1));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			Utils.showWithExceptionHandling(CaptureActivityPortrait.this,progressDialog);

			GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
			globalAsyncTaskParams.funcType = 70;
			globalAsyncTaskParams.labelCode = labelCode;
			globalAsyncTaskParams.labelPin = code;
			// Reads qrResponseDetails, so this must follow a scanQR reply that filled it.
			globalAsyncTaskParams.scanId = qrResponseDetails.getScanId()+"";
			globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
			globalAsyncTaskParams.activityContext = getApplicationContext();

			new GlobalAsyncTask(new GlobalAsyncResponse() {
				@Override
				public void processFinish(NetResponse netResponse) {
					try{
						// The progress dialog is dismissed first so every path, including a null
						// response, clears it.
						Utils.dismissWithExceptionHandling(progressDialog);
						if(netResponse == null) {
							return;
						}
						if (netResponse.getRespCode() == 0) {
							try {
								JsonParser parser = new JsonParser();
								JsonElement jsonElement = parser.parse(netResponse.getRespData());
								if (jsonElement.getAsJsonObject().get("isSuccess").getAsBoolean()) {
									JsonElement resp = jsonElement.getAsJsonObject().get("respData");
									if(resp != null) {
										Gson gson = new Gson();
										QRResponseDetails verifyResponse = gson.fromJson(resp, QRResponseDetails.class);
										if (verifyResponse != null ) {
											// On a valid reply the stored details take the new
											// status message, when present, and are marked valid
											// before the verification branches.
											if(verifyResponse.isIs_valid()) {
												if(verifyResponse.getStatus_message() != null) {
													qrResponseDetails.setStatus_message(verifyResponse.getStatus_message());
												}
												qrResponseDetails.setIs_valid(true);
												// An already-verified label needs no PIN result;
												// marking it verified makes callActivity skip the
												// sheet.
												if (verifyResponse.isIs_verified()) {
													qrResponseDetails.setIs_verified(true);
													pinBottomSheet.dismiss();
												} else {
													// A correct PIN replaces the stored reward with the
													// reply's reward, even when that is null, and clears
													// the PIN request flag so callActivity moves on.
													if (verifyResponse.isIs_pin_correct()) {
														if (verifyResponse.getReward() != null) {
															qrResponseDetails.setReward(verifyResponse.getReward());
														}else {
															qrResponseDetails.setReward(null);
														}
														qrResponseDetails.setAsk_verification_pin(false);
														pinBottomSheet.dismiss();
													} else {
														// Wrong PIN: the sheet stays open and the remaining
														// attempts are shown, with negative counts shown as
														// 0. Returning here skips callActivity.
														if(verifyResponse.getPin_count() < 0) {
															Utils.showToast(verifyResponse.getStatus_message()+"\nRemaining Attempts: 0", getApplicationContext());
														} else {
															Utils.showToast(verifyResponse.getStatus_message() + "\nRemaining Attempts: " + verifyResponse.getPin_count(), getApplicationContext());
														}
														return;
													}
												}
												callActivity();
											}else{
												// The count shown comes from the earlier scan reply,
												// not from this verify reply.
												Utils.showToast(getString(R.string.text_invalid_enter, qrResponseDetails.getScan_count()),getApplicationContext());
												if(!verifyResponse.isIs_user_approved()) {
													SharedData.storeProfileApproved(verifyResponse.isIs_user_approved());
												}
											}
										}
									}
								} else {
									// Without success the server's errorMsg is shown when present,
									// otherwise a fixed fallback text.
									JsonElement respDataError = jsonElement.getAsJsonObject().get("errorMsg");
									Toast.makeText(getApplicationContext(), respDataError != null ? respDataError.getAsString() : "Invalid input.Try again", Toast.LENGTH_LONG).show();
									JsonElement respDataErrorCode = jsonElement.getAsJsonObject().get("errorCode");
									// Error code 101 also closes the sheet and empties the label
									// boxes, so the user must enter a code again.
									if (respDataErrorCode != null && respDataErrorCode.getAsInt() == 101){
										pinBottomSheet.dismiss();
										for (int i = 0; i < otpInputs.length; i++) {
											if(otpInputs[i] != null && otpInputs[i].getText() != null) {
												otpInputs[i].getText().clear();
											}
										}
									}
								}
							} catch (Exception e) { e.printStackTrace(); }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute(globalAsyncTaskParams);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This and the pause, destroy and save-state overrides forward to the CaptureManager so the
	 * camera follows the activity's lifecycle.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		capture.onResume();
	}

	/**
	 * Called through the TorchListener registered in onCreate, so the icon follows the torch state
	 * the view reports.
	 */
	@Override
	public void onTorchOn() {
		imgFlash.setImageResource(R.mipmap.ic_flash_off);
	}

	@Override
	public void onTorchOff() {
		imgFlash.setImageResource(R.mipmap.ic_flash_on);
	}

	/**
	 * Check if the device's camera has a Flashlight.
	 * @return true if there is Flashlight, otherwise false.
	 */
	private boolean hasFlash() {
		return getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Toggles the torch from the locally tracked flag. A toast is shown only when turning it on,
	 * and any exception becomes an error toast.
	 */
	public void setFlashLight(View v) {
		try {
			if (barcodeScannerView != null) {
				if (!isLightOn) {
					isLightOn = true;
					barcodeScannerView.setTorchOn();
					showMsg(R.string.activity_qrhome_screen_text1);
				} else {
					isLightOn = false;
					barcodeScannerView.setTorchOff();
				}
			}
		} catch (Exception e) {
			showMsg(R.string.error_text2);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		capture.onPause();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		capture.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		capture.onSaveInstanceState(outState);
	}

	/**
	 * Lets the scanner view handle the key event first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's default handling runs only when the scanner view returns false.
		return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
