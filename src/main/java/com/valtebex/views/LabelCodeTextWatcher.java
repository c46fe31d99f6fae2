/*
 * Moves focus along a row of single-character input fields: typing one character moves to the next
 * field, and clearing a field moves back to the previous one. One watcher is attached per field,
 * and that field's view id picks the branch in afterTextChanged, with et_otpN held at
 * editText[N-1]. With type LABEL_CODE, the first field also pauses or resumes the barcode scanner
 * and et_otp4 keeps advancing. With PIN_CODE, et_otp4 acts as the end and only moves back. The
 * eighth field also enables or disables the submit button.
 */
package com.valtebex.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/****
 * Custom TextWatcher for OTP UI
 */
public class LabelCodeTextWatcher implements TextWatcher {

    /**
     * Ordered fields, where index n holds et_otp(n+1); for example, typing into et_otp3 focuses
     * editText[3], which is et_otp4.
     */
    private final AppCompatEditText[] editText;
    private final Button labelCodeBtn;
    private final Context context;
    /**
     * Compared, ignoring case, against LABEL_CODE and PIN_CODE; any other value leaves the scanner
     * alone and gives et_otp4 no focus move.
     */
    private final String type;
    private final TextView cameraTxt;
    /**
     * The field this watcher is attached to; its id selects the switch branch.
     */
    private View view;
    private DecoratedBarcodeView barcodeScannerView;

    public LabelCodeTextWatcher(View view, AppCompatEditText[] editText, DecoratedBarcodeView barcodeScannerView, Button labelCodeBtn, Context context, String type, TextView cameraTxt) {
        this.editText = editText;
        this.view = view;
        this.barcodeScannerView = barcodeScannerView;
        this.labelCodeBtn = labelCodeBtn;
        this.context = context;
        this.type = type;
        this.cameraTxt = cameraTxt;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();

        // Only lengths 0 and 1 are handled, so a field holding two or more characters causes no
        // focus change.
        switch (view.getId()) {
            case R.id.et_otp1:
                if (text.length() == 1) {
                    editText[1].requestFocus();
                    // Typing the first character pauses the scanner and shows the camera text;
                    // clearing the field resumes scanning and hides it.
                    if(type.equalsIgnoreCase("LABEL_CODE")) {
                        barcodeScannerView.pause();
                        cameraTxt.setVisibility(View.VISIBLE);
                    }
                } else if((text.length() == 0) && (type.equalsIgnoreCase("LABEL_CODE"))) {
                    barcodeScannerView.resume();
                    cameraTxt.setVisibility(View.GONE);
                }
                break;

            case R.id.et_otp2:
                if (text.length() == 1) {
                    editText[2].requestFocus();
                }
                else if (text.length() == 0) {
                    editText[0].requestFocus();
                }
                break;

            case R.id.et_otp3:
                if (text.length() == 1) {
                    editText[3].requestFocus();
                }
                else if (text.length() == 0) {
                    editText[1].requestFocus();
                }
                break;
            case R.id.et_otp4:
                // For label codes, et_otp4 continues to et_otp5; for PIN codes it is the last
                // field, so a character there moves nowhere.
                if(type.equalsIgnoreCase("LABEL_CODE")) {
                    if (text.length() == 1) {
                        editText[4].requestFocus();
                    }
                    else if (text.length() == 0) {
                        editText[2].requestFocus();
                    }
                }
                else if(type.equalsIgnoreCase("PIN_CODE")) {
                    if (text.length() == 0) {
                        editText[2].requestFocus();
                    }
                }
                break;

            case R.id.et_otp5:
                if (text.length() == 1) {
                    editText[5].requestFocus();
                }
                else if (text.length() == 0) {
                    editText[3].requestFocus();
                }
                break;

            case R.id.et_otp6:
                if (text.length() == 1) {
                    editText[6].requestFocus();

                }
                else if (text.length() == 0) {
                    editText[4].requestFocus();
                }
                break;

            case R.id.et_otp7:
                if (text.length() == 1) {
                    editText[7].requestFocus();
                }
                else if (text.length() == 0) {
                    editText[5].requestFocus();
                }
                break;

            case R.id.et_otp8:
                if (text.length() == 1) {
                    editText[8].requestFocus();
                    // The button is enabled once the eighth field holds a character and disabled,
                    // with the layout's disabled text colour, when that field is cleared.
                    labelCodeBtn.setClickable(true);
                    labelCodeBtn.setEnabled(true);
                    labelCodeBtn.setTextColor(context.getResources().getColor(R.color.colorWhite));
                } else if (text.length() == 0) {
                    editText[6].requestFocus();
                    labelCodeBtn.setClickable(false);
                    labelCodeBtn.setEnabled(false);
                    labelCodeBtn.setTextColor(Color.parseColor("#B0BEC5"));
                }
                break;

            case R.id.et_otp9:
                if (text.length() == 1) {
                    editText[9].requestFocus();
                }
                else if (text.length() == 0) {
                    editText[7].requestFocus();
                }
                break;

            case R.id.et_otp10:
                // The tenth field is the last one, so only clearing it changes focus, back to
                // et_otp9.
                if (text.length() == 0) {
                    editText[8].requestFocus();
                }
                break;
        }
    }
}
