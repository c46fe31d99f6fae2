/*
 * Shows the details of one product whose integer id arrives in the launching Intent under
 * "PRODUCT_TEMPLATE". getItemInformation requests it through GlobalAsyncTask, and the callback
 * parses the JSON reply into MyProductsTemplateFile objects and keeps the first one in myProducts.
 * displayProductData then fills the header, a feature table built row by row in addRow (video
 * fields become YouTube thumbnails), a reward block when rewards exist, and a company block. Back
 * and Up return the loaded product as the activity result, and shareProductDetails sends its
 * recommendation message through a chooser.
 */
package com.valtebex.views;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valtebex.beans.MyProductsTemplateFile;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyProductInformation extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Stays null until a non-empty reply is parsed; onBackPressed puts whatever it holds into the
     * result, and shareProductDetails reads its recommendation message.
     */
    public MyProductsTemplateFile myProducts;
    private ArrayList<MyProductsTemplateFile> myProductsListDetails = null;
    private int itemId;

    @Override
    @SuppressLint("MissingInflatedId")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_product_information);
        toolbar = (Toolbar) findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar ().setTitle("Product Detail");

        //Receive the value IDs & display information
        Bundle bundle = getIntent().getExtras();
        // The launching Intent must carry an Integer under this key; the cast unboxes it, so a
        // missing extra or a bundle without extras throws here.
        itemId = (int) bundle.getSerializable("PRODUCT_TEMPLATE");
        getItemInformation(itemId);
    }

    private void getItemInformation(int productId) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        Utils.showWithExceptionHandling(this, progressDialog);

        GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
        // These fields are read by GlobalAsyncTask; the id list is written as a bracketed array,
        // so id 42 becomes "[42]", and more ids would be comma-separated inside the brackets.
        globalAsyncTaskParams.funcType = 35;
        // Appending "" turns a null phone number or email into the text "null" rather than passing
        // null.
        globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo() + "";
        globalAsyncTaskParams.userEmail = SharedData.getUserEmail() + "";
        globalAsyncTaskParams.productIdList = "["+productId+"]"; //separating multiple values by a comma
        globalAsyncTaskParams.activityContext = getApplicationContext(); //provide if UI activity
        GlobalAsyncTask productDetailsCall = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse netResponse) {
                Utils.dismissWithExceptionHandling(progressDialog);
                // The dialog is dismissed before any branch runs. Failures and non-zero response
                // codes leave the screen unfilled and show a message.
                if (netResponse != null) {
                    if (netResponse.getRespCode() == 0) {
                        try {
                            //respData JSONObject
                            JsonParser jsonParser = new JsonParser(); //from gson
                            JsonElement rootElement = jsonParser.parse(netResponse.getRespData());
                            // An isSuccess of false shows error_text3; a missing key throws, and
                            // the catch below shows the same message.
                            if (rootElement.getAsJsonObject().get("isSuccess").getAsBoolean()) {
                                rootElement = rootElement.getAsJsonObject().get("respData");
                                if (rootElement != null) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<MyProductsTemplateFile>>() {}.getType();
                                    myProductsListDetails = gson.fromJson(rootElement, type);
                                    // Only the first product is used; an empty array leaves the
                                    // layout as inflated, with no message.
                                    if (myProductsListDetails.size() != 0) {
                                        myProducts = myProductsListDetails.get(0);
                                        populateProductData();
                                    }
                                }
                            } else {
                                showErrorToast(R.string.error_text3);
                            }
                        } catch (Exception e) {
                            showErrorToast(R.string.error_text3);
                        }
                    } else if (netResponse.getRespCode() == 3 || netResponse.getRespCode() == 2) {
                        showErrorToast(R.string.error_text1);
                    } else if (netResponse.getRespCode() == 1) {
                        showErrorToast(R.string.error_text1);
                    } else {
                        showErrorToast(R.string.error_text2);
                    }
                } else {
                    Utils.showToast(R.string.error_text3, MyProductInformation.this);
                }
            }
        });
        productDetailsCall.execute(globalAsyncTaskParams);
    }

    private void populateProductData() {
        displayProductData();
    }

    private void showErrorToast(int errorTextId) {
        showToast(errorTextId);
    }

    //Function to display product information
    private void displayProductData() {
        try {
            if(myProducts.getProductImg() != null){
                ImageView itemImage = (ImageView) findViewById(R.id.imgPdtDetails);
                loadImage(myProducts.getProductImg(), itemImage);
            }

            ((TextView)findViewById(R.id.pdtName)).setText(myProducts.getProduct());

            ((TextView)findViewById(R.id.cmpName)).setText(Html.fromHtml("<font color='#c0c0c0'>by </font> "+ myProducts.getCompany()));

            // getVerifiedOn is read as seconds since the epoch; multiplying by 1000L gives
            // milliseconds in long arithmetic, so 1500 becomes 1,500,000 ms.
            Format formatterDate = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
            ((TextView)findViewById(R.id.verifiedOn)).setText(formatterDate.format(myProducts.getVerifiedOn()*1000L));

            // displayPdtFeatureData catches its own exceptions, so a bad field row does not stop
            // the gift and company blocks; an exception in any other step here skips the rest and
            // shows error_text2.
            displayPdtFeatureData();

            // displayGiftData is what makes giftLyt and horizontalView2 visible, so without
            // rewards they keep their layout visibility.
            if(myProducts.getRewards() != null) {
                displayGiftData();
            }

            displayCompanyData();
        } catch (Exception e){
            showToast(R.string.error_text2);
        }
    }

    //Function to display the pdt feature data
    private void displayPdtFeatureData() {
        try {
            ((TextView)findViewById(R.id.aboutText)).setText("About " + myProducts.getProduct());
            TableLayout tblPdtData=(TableLayout)findViewById(R.id.tblPdtData);
            tblPdtData.setStretchAllColumns(false);
            // Rows are added in the order of getFields; a null value makes toString throw, which
            // skips the remaining rows and shows error_text2.
            for (int tr_pos = 0; tr_pos < myProducts.getFields().size(); tr_pos++) {
                addRow(tblPdtData, myProducts.getFields().get(tr_pos).getLabel(), myProducts.getFields().get(tr_pos).getValue().toString(),myProducts.getFields().get(tr_pos).getType());
            }
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    private void displayCompanyData() {
        ImageView cmpImg = (ImageView) findViewById(R.id.CmpImg);
        loadImage(myProducts.getCompanyImg(), cmpImg);
        TextView cmpName = (TextView) findViewById(R.id.CmpName);
        // The two leading spaces separate the name from the company image beside it.
        cmpName.setText("  " + myProducts.getCompany());
        TextView cmpEmail = (TextView) findViewById(R.id.cmpEmail);
        // This text is fixed, not taken from myProducts; the movement method lets any link spans
        // in it respond to taps.
        cmpEmail.setText("Company Email : contact@vendor.example");
        cmpEmail.setMovementMethod(LinkMovementMethod.getInstance());
        TextView cmpPhone = (TextView) findViewById(R.id.cmpPhone);
        cmpPhone.setText("Company Phone : 5550100199");
        cmpPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void displayGiftData() {
        findViewById(R.id.giftLyt).setVisibility(View.VISIBLE);
        findViewById(R.id.horizontalView2).setVisibility(View.VISIBLE);
        if(myProducts.getRewards().getImg() != null) {
            ImageView giftImage = (ImageView) findViewById(R.id.giftImg);
            loadImage(myProducts.getRewards().getImg(), giftImage);
        }
        // The reward value is shown in bold after the "Rs." prefix.
        String strValue = "<b> Rs." + myProducts.getRewards().getValue() + "</b>";
        ((TextView)findViewById(R.id.giftValue)).setText(Html.fromHtml(strValue));

        Format formatterDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // A redeemed reward shows its redemption date in the message; an unredeemed one shows when
        // it was won and reveals the redeem button.
        if(myProducts.getRewards().getIs_redeemed()) {
            //redemption data
            Integer redIntTime = Integer.parseInt(myProducts.getRewards().getRedeemed_on());
            ((TextView)findViewById(R.id.giftMessage)).setText(
                    Html.fromHtml(myProducts.getRewards().getMessage() + "<br>Redeemed on <b>" + formatterDate.format(redIntTime*1000L) + "</b>"));
        } else if(!myProducts.getRewards().getIs_redeemed()) {
            //nonredemption data
            Button btnRedeemGift = (Button) findViewById(R.id.giftRedeemBtn);
            String btnText = "&#x1f381"+ "<br>" + getResources().getText(R.string.redeem_text4);
            btnRedeemGift.setText(Html.fromHtml(btnText));
            btnRedeemGift.setVisibility(View.VISIBLE);
            // Availed_on is read the same way as Redeemed_on: text seconds scaled to milliseconds.
            Integer availIntTime = Integer.parseInt(myProducts.getRewards().getAvailed_on());
            ((TextView)findViewById(R.id.giftMessage)).setText(Html.fromHtml("You won this on <b>"+formatterDate.format(availIntTime*1000L)+"</b>"));
            // The button and the whole gift layout below both open RedeemActivity; only the
            // layout's click is wrapped in a try.
            btnRedeemGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent redeemActivity = new Intent(getApplicationContext(), RedeemActivity.class);
                    startActivity(redeemActivity);
                }
            });
        }
        RelativeLayout giftLayout = (RelativeLayout) findViewById(R.id.giftLyt);
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent redeemActivity = new Intent(getApplicationContext(), RedeemActivity.class);
                    startActivity(redeemActivity);
                } catch (Exception e) {
                    showErrorToast(R.string.error_text2);
                }
            }
        });
    }

    /**
     * Builds one table row: a bold grey label sized to half the screen width, then the value
     * rendered as HTML with tappable links, or for view_type 5 a thumbnail with a play icon when
     * the value yields a YouTube video id.
     */
    private void addRow (TableLayout tableLayout, String display_name, String display_value,int view_type) {
        TableRow tr = new TableRow (this);
        tr.setPadding (0, 0, 0, 5);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Column widths come from this value; on a 1080 px wide screen the label is 540 px, the
        // value 720 px, and a video box 540 by 540 px.
        int _screen_width = displaymetrics.widthPixels;
        //set constraints not set in xml
        TextView _displayName = new TextView (this);
        _displayName.setTypeface(null, Typeface.BOLD);
        String myText = display_name;
        _displayName.setText (myText);
        _displayName.setTextSize(12);
        _displayName.setMinHeight(1);
        _displayName.setTextColor(Color.parseColor("#606060"));
        //spacing
        int left=5, top=5, right=5, bottom=5;
        _displayName.setPadding(left, top, right, bottom);
        tr.addView(_displayName); //add 1st column
        TextView _displayValue;
        _displayValue = new TextView (this);
        myText = display_value;
        _displayValue.setText (Html.fromHtml(myText));
        _displayValue.setMovementMethod(LinkMovementMethod.getInstance());

        _displayName.setLayoutParams(new TableRow.LayoutParams(_screen_width/2,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        if(view_type == 5){
            RelativeLayout videoLayout = new RelativeLayout(this);
            videoLayout.setLayoutParams(new TableRow.LayoutParams(_screen_width/2,
                    _screen_width/2, 1f));
            String videoId = Utils.verifyLinkAndGetYoutubeVideoId(display_value);
            // When no video id can be extracted, the value falls back to a plain clickable-text
            // cell, like the non-video branch.
            if(videoId == null || videoId.isEmpty()
                    || videoId == ""){
                _displayValue.setMovementMethod(LinkMovementMethod.getInstance());
                _displayValue.setLinksClickable(true);
                _displayValue.setTextSize(11);
                _displayValue.setMinHeight(1);
                tr.addView(_displayValue);
            } else {
                // One Intent is shared by both click listeners below; each tap sets the same
                // VIDEO_ID extra before starting YoutubeWebActivity.
                final Intent youtubeWebActivity = new Intent(this, YoutubeWebActivity.class);
                ImageView imgVideo = new ImageView(MyProductInformation.this);
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imgVideo.setLayoutParams(imgParams);
                ImageView imgPlay = new ImageView(MyProductInformation.this);
                imgPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_video));
                RelativeLayout.LayoutParams playImgParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                playImgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                imgPlay.setLayoutParams(playImgParam);
                // The thumbnail URL is the video id placed between the two constants declared
                // below.
                String  imageUrl  = YOUTUBE_IMAGE_THUMB1+videoId+YOUTUBE_IMAGE_THUMB2;
                Utils.loadImage(imageUrl, imgVideo,getApplicationContext());
                videoLayout.addView(imgVideo);
                // The play icon is added after the thumbnail, so it is drawn on top, and both are
                // centred in the square box.
                videoLayout.addView(imgPlay);
                tr.addView(videoLayout);
                imgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youtubeWebActivity.putExtra("VIDEO_ID", videoId);
                        startActivity(youtubeWebActivity);
                    }
                });
                imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youtubeWebActivity.putExtra("VIDEO_ID", videoId);
                        startActivity(youtubeWebActivity);
                    }
                });
            }
        } else {
            _displayValue.setTextSize(11);
            _displayValue.setMinHeight(1);
            tr.addView(_displayValue);
        }
        tr.setMinimumHeight(1);
        // The value column gets two thirds of the screen width, so label plus value can be wider
        // than the screen; the layout weight of 1 applies to both columns.
        _displayValue.setLayoutParams(new TableRow.LayoutParams(_screen_width * 2/3,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tableLayout.addView (tr, new TableLayout.LayoutParams (
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Prefix and suffix placed around a YouTube video id in addRow to form its thumbnail image
     * URL.
     */
    public static final String YOUTUBE_IMAGE_THUMB1 = "https://img.youtube.com/vi/";
    public static final String YOUTUBE_IMAGE_THUMB2 = "/0.jpg";

    //load image
    private void loadImage(String itemImageURL, ImageView itemImage) {
        Utils.loadImage(itemImageURL, itemImage, this);
    }


    private void showToast(int displayMessageCode) {
        Toast.makeText(this, displayMessageCode, Toast.LENGTH_SHORT).show();
    }


    //Function to go back to previous screen
    @Override
    public void onBackPressed() {
        // The result reuses the input key but carries the whole product object rather than the
        // integer id, and it is null when the back press comes before loading finishes.
        Intent intentResult = new Intent();
        intentResult.putExtra ("PRODUCT_TEMPLATE", myProducts);
        setResult (RESULT_OK, intentResult);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    //Function to share the product details
    public void shareProductDetails(View V) {

        // Takes the text from the loaded product, so it needs myProducts to be set.
        String message = myProducts.getRecommendationMsg();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "A TC Verified Product!");
        // Started for a result with request code 6 through a chooser titled from
        // activity_data_display_text5.
        startActivityForResult(Intent.createChooser(sendIntent,getResources().getText(R.string.activity_data_display_text5)), 6);

    }

    /**
     * Fills a YouTubeThumbnailView: the placeholder video_thumbnail is shown on failed
     * initialization, while loading and on a thumbnail error, and the view's tag must hold the
     * video id as a String.
     */
    public final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        private ThumbnailListener() {}

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
            view.setImageResource(R.mipmap.video_thumbnail);
        }

        @Override
        public void onInitializationSuccess (YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            loader.setOnThumbnailLoadedListener(this);
            view.setImageResource(R.mipmap.video_thumbnail);
            // The id comes from the view's tag, so a tag that is not a String throws
            // ClassCastException.
            loader.setVideo((String) view.getTag());
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            view.setImageResource(R.mipmap.video_thumbnail);
        }
    }
}
