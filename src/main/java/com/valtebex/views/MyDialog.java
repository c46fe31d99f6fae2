/*
 * Shows a title and message in an activity laid out as a dialog; the caller passes DIALOG_TITLE
 * and DIALOG_MSG as intent extras, and the OK button closes it. Without any extras the activity
 * finishes at once.
 */
package com.valtebex.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MyDialog extends AppCompatActivity {

    //Dialog Ok button to exit from the ongoing activity
    public void btnDialogOK (View btnName) {
        // Public with a View argument, the form a layout's onClick attribute binds to.
        try {
            finish();
        }catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_dialog);

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // Only a missing extras bundle closes the activity; a bundle lacking either key gives that
        // view null text.
        if (data != null) {
            String dialogTitle = data.getString("DIALOG_TITLE");
            String dialogMsg = data.getString("DIALOG_MSG");

            TextView titleText= (TextView) findViewById(R.id.dialog_title);
            TextView messageText= (TextView) findViewById(R.id.dialog_message);

            titleText.setText(dialogTitle);
            messageText.setText(dialogMsg);
        }else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

}
