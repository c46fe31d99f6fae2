/*
 * Shows a promotional text in a card and, when the card is tapped, opens a dialog with the same
 * text with its links made tappable. newInstance stores the text in the arguments bundle, onCreate
 * restores it into promoText, and onCreateView puts it into R.id.promoText and wires the card's
 * click to openTextPopUp. The dialog's view is built in code rather than inflated from a layout.
 */
package com.valtebex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.valtebex.views.R;

public class TextFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_COMPANY = "companyName";

    private String promoText;
    private String companyName;

    private static Context context;

    /**
     * The text is kept in the arguments so it survives re-creation; conx goes into a static field
     * that every TextFragment shares.
     */
    public static TextFragment newInstance(String promoText, Context conx) {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, promoText);
        context = conx;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            promoText = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);

        TextView tv = (TextView) view.findViewById(R.id.promoText);
        TextView tv2 = (TextView) view.findViewById(R.id.promoTextComp);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);

        // A null promoText shows as empty text here, but it makes the popup fail later.
        tv.setText(promoText);

        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openTextPopUp();

            }
        });

        return view;
    }

    public void openTextPopUp()
    {
        try {
            TextView popupTextView = new TextView(getActivity());
            // A null promoText makes this constructor throw, and the catch below then keeps the
            // dialog from showing.
            final SpannableString s = new SpannableString(promoText);
            // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses into
            // link spans. The LinkMovementMethod set on the next line is what makes those spans
            // respond to taps.
            Linkify.addLinks(s, Linkify.ALL);
            popupTextView.setText(s);
            popupTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The colour is read through the activity, so this also throws if the fragment is
            // detached; the catch then keeps the dialog from showing.
            popupTextView.setTextColor(getActivity().getResources().getColor(R.color.color_black));
            // Padding is given in pixels, while setTextSize(float) takes scaled pixels, so the 18
            // follows the user's font-size setting.
            popupTextView.setPadding(5,5,5,5);
            popupTextView.setTextSize(18);
            // LinearLayout.LayoutParams is held as a MarginLayoutParams so that setMargins can set
            // 5-pixel margins on every side.
            ViewGroup.MarginLayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mlp.setMargins(5, 5, 5, 5);
            popupTextView.setLayoutParams(mlp);
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setView(popupTextView );

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
