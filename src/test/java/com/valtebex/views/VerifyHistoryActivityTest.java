/*
 * Robolectric tests of the verification history section in MainActivity, opened by openHistory,
 * which stores the phone in SharedData before launching. Products and users come from helpers in
 * MyProductsActivityTest, one of which verifies a label before the history is opened. The tests
 * read the ListView inside history_container, follow a row into MyProductInformation and back with
 * a result, and detach and reattach the fragment to rebuild its view.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valtebex.beans.MyProductsTemplateFile;
import com.valtebex.storage.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Verification history: MainActivity's history section lists the verified products and opens them. */
@RunWith(RobolectricTestRunner.class)
public class VerifyHistoryActivityTest extends AppTest {

    private MainActivity openHistory(String phone) {
        // The phone is stored before launch, so MainActivity starts with this user.
        SharedData.storeUserPhoneNo(phone);
        MainActivity main = AppHost.launch(MainActivity.class);
        main.findViewById(R.id.verify_history_btn).performClick();
        AppHost.drain();
        return main;
    }

    @Test
    public void listsVerifiedProductsAndOpensTheirDetails() throws Exception {
        // Verifying one label gives this user a second product in the list.
        MyProductsActivityTest.verifyLabel(MyProductsActivityTest.PHONE, "6047281935", "8080");
        MainActivity main = openHistory(MyProductsActivityTest.PHONE);

        assertEquals(View.VISIBLE, main.findViewById(R.id.history_container).getVisibility());
        ListView list = main.findViewById(R.id.history_container).findViewById(R.id.myProductsList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("SafeTrip MCB 32A", AppHost.text(row, R.id.pdtName));
        // A history row hides the gift details.
        assertEquals(View.GONE, row.findViewById(R.id.giftDetails).getVisibility());

        MyProductsTemplateFile opened = (MyProductsTemplateFile) list.getAdapter().getItem(0);
        list.performItemClick(row, 0, 0);
        MyProductInformation info = (MyProductInformation) AppHost.next(main);
        // The opened row's item id travels as the PRODUCT_TEMPLATE extra.
        assertEquals(103, info.getIntent().getIntExtra("PRODUCT_TEMPLATE", 0));
        assertEquals("SafeTrip MCB 32A", AppHost.text(info, R.id.pdtName));
        assertEquals(View.GONE, info.findViewById(R.id.giftLyt).getVisibility());

        // Coming back refreshes the row that was opened.
        info.onBackPressed();
        // Robolectric does not deliver activity results by itself, so the result intent set by
        // info is passed to main by hand.
        shadowOf(main).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        AppHost.drain();
        // A different object at position 0 shows that the row was reloaded, while its id stays the
        // same.
        assertNotSame(opened, list.getAdapter().getItem(0));
        assertEquals(103, (int) ((MyProductsTemplateFile) list.getAdapter().getItem(0)).getItemId());
    }

    @Test
    public void saysSoWithNoVerifiedProduct() throws Exception {
        // A new user with no verified products.
        MyProductsActivityTest.registerUser(server, "+919800000078");
        MainActivity main = openHistory("+919800000078");

        assertEquals(View.VISIBLE, main.findViewById(R.id.history_container).findViewById(R.id.emptyView).getVisibility());
    }

    /** A history view destroyed and created again, as when the fragment comes back, lists the products anew. */
    @Test
    public void recreatedViewListsAgain() throws Exception {
        MainActivity main = openHistory(MyProductsActivityTest.PHONE);
        Fragment history = main.getSupportFragmentManager().findFragmentById(R.id.history_container);
        // commitNow runs each step at once: detach destroys the fragment's view and attach creates
        // it again.
        main.getSupportFragmentManager().beginTransaction().detach(history).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(history).commitNow();
        AppHost.drain();

        ListView list = history.getView().findViewById(R.id.myProductsList);
        // Only the product the user already had is listed, since this test verifies no label.
        assertEquals(1, list.getCount());
        assertEquals("FlexiWire 1.5 sq mm", AppHost.text(list.getAdapter().getView(0, null, list), R.id.pdtName));
    }
}
