/*
 * Activity that shows one redeem transaction, passed in its launch intent as a serializable
 * RedeemResponse under the key REDEEM_TEMPLATE. onCreate sets up the toolbar with a back arrow and
 * looks up the views. It then fills each view only when the matching response field is present, so
 * missing fields keep the layout's defaults. The status label is coloured by the redeem status
 * text and hidden when that status is null or empty. Up navigation goes through onBackPressed.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valtebex.beans.RedeemResponse;
import com.valtebex.utils.Utils;

public class
ViewTransactionDetails extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Set from the intent extras in onCreate; it stays null if the extra is absent or reading it
     * throws.
     */
    public RedeemResponse redeemResponse;

    /*****Auxilliary Methods*******/
    private void loadImage(String url, ImageView imageview) {
        // This activity is passed as the context for the image load.
        Utils.loadImage(url, imageview, ViewTransactionDetails.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fields set in onCreate. The status view is hidden when there is no redeem status, and the
     * message view is made visible only when a message text is present.
     */
    public TextView redeemStatusView, redeemStatusMessageView;

    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_transaction_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These action bar calls depend on setSupportActionBar having run on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_txn_details));

        TextView listDateTextView = findViewById(R.id.listdate);
        TextView userPointsTxtView = findViewById(R.id.userPoints);
        TextView tdsBACashTxtView = findViewById(R.id.tdsBaTxt);
        TextView redeemStatusTxt = findViewById(R.id.txnStatusTxt);
        ImageView iconImageView = findViewById(R.id.typeImg);
        TextView titleTextView = findViewById(R.id.cmpName);
        ImageView imageView = findViewById(R.id.cmpImg);
        TextView redeemAccountTxtView = findViewById(R.id.redeemAccountTxtView);
        redeemStatusView = findViewById(R.id.redeemStatus);
        redeemStatusMessageView = findViewById(R.id.redeemStatusMessage);
		// Any exception here (no extras bundle, wrong extra type) stops filling the remaining
		// fields and is only printed.
		try{
			Bundle bundle = getIntent().getExtras();
			redeemResponse = (RedeemResponse) bundle.getSerializable("REDEEM_TEMPLATE");
			if (redeemResponse != null) {
				if(redeemResponse.getType() != null){
					// Only type "lp", in any letter case, sets the diamond icon and the redeemed
					// cash text; other types and null keep the layout's defaults.
					if(redeemResponse.getType().equalsIgnoreCase("lp")){
						iconImageView.setImageResource(R.mipmap.ic_diamond_black_48dp);
						userPointsTxtView.setText("Redeemed cash : Rs." + redeemResponse.getRedeem_amount());
					}
				}
				// A positive TDS amount adds its percentage in brackets after the amount, while
				// zero or a negative amount shows the amount alone.
				if(redeemResponse.getTds_amt() > 0){
					tdsBACashTxtView.setText("TDS : Rs."+ redeemResponse.getTds_amt() + " ( " + redeemResponse.getTds_per() +"% ) " );
				}else{
					tdsBACashTxtView.setText("TDS : Rs."+ redeemResponse.getTds_amt());
				}
				if(redeemResponse.getTxn_status() != null){
					// The null check above is needed because a switch on a null String throws
					// NullPointerException. Codes other than R, B and T leave the status text as
					// it is.
					switch (redeemResponse.getTxn_status()) {
						case "R" : redeemStatusTxt.setText("Status : Marked as Redeemed");break;
						case "B" : redeemStatusTxt.setText("Status : Marked as Buffered");break;
						case "T" : redeemStatusTxt.setText("Status : Marked as TDS");break;
					}
				}
				if(redeemResponse.getTitle() != null){titleTextView.setText(redeemResponse.getTitle());}
				// Only the first image is shown; an empty list keeps the layout's image.
				if(redeemResponse.getImg() != null && !redeemResponse.getImg().isEmpty()){loadImage(redeemResponse.getImg().get(0), imageView);}
				// With no timestamp the date view keeps the visibility and colour it has in the
				// layout.
				if(redeemResponse.getRedeemed_on_timestamp() != null){
					listDateTextView.setText("Redeemed on "+ redeemResponse.getRedeemed_on_timestamp());
					listDateTextView.setVisibility(View.VISIBLE);
					listDateTextView.setTextColor(getResources().getColor(R.color.sa_green));
				}
				// Statuses are compared ignoring case. SUCCESS, then PENDING or ACCEPTED, then any
				// other value map to three different backgrounds, so "pending" takes the
				// not-verified colour.
				if(redeemResponse.getRedeem_status() != null && !redeemResponse.getRedeem_status().equalsIgnoreCase("")){
					// The leading and trailing newlines pad the label text above and below.
					redeemStatusView.setText("\n" + "Status"+ " : " + redeemResponse.getRedeem_status() +"\n");
					if (redeemResponse.getRedeem_status().equalsIgnoreCase("SUCCESS")) {
						redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.label_status_genuine_background));
					} else if (redeemResponse.getRedeem_status().equalsIgnoreCase("PENDING")
							|| redeemResponse.getRedeem_status().equalsIgnoreCase("ACCEPTED")
					) {
						redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.label_status_notverified_background));
					} else {
						redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.label_status_fake_background));
					}
					// The message is only looked at when a status exists; with no status it stays
					// hidden even if a message is present.
					if(redeemResponse.getRedeem_status_message() != null && !redeemResponse.getRedeem_status_message().equalsIgnoreCase("")){
						redeemStatusMessageView.setText(redeemResponse.getRedeem_status_message());
						redeemStatusMessageView.setVisibility(View.VISIBLE);
					}
				}else{
					redeemStatusView.setVisibility(View.GONE);
				}
				if(redeemResponse.getRedeem_account() != null && !redeemResponse.getRedeem_account().equalsIgnoreCase("")){
					redeemAccountTxtView.setText("Redeemed Mode" + " : " + redeemResponse.getRedeem_account());
				}
			}
		}catch(Exception e){
			// Anything already filled before the failure stays on screen, and the rest keeps the
			// layout's defaults.
			e.printStackTrace();
		}
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
