/*
 * Robolectric tests of MainActivity, the account list, against the in-memory Firestore cleared
 * before each test. They seed accounts and the config/app document through TestStore, start the
 * activity and run its posted work, then check the sorted and filtered rows. Other tests cover the
 * add-account dialog and its writes to the store and to shared preferences, the forced-update
 * dialog, and the intents started by bottom navigation and by row taps. A last test checks that
 * SettingsActivity shows its layout.
 */
package com.calvaro.accountmanager;

import static com.calvaro.accountmanager.TestStore.idle;
import static com.calvaro.accountmanager.TestStore.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clearStore() {
        TestStore.clear();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.accountList);
    }

    @Test
    public void listsAccountsByNameIgnoringCaseWithTheirBalances() {
        TestStore.account("shop", null);
        TestStore.account("Bakery", 300);
        // The expected order ashok, Bakery, shop shows that the sort ignores case. Bakery shows
        // ₹300 although its income and expense are both 0, so the shown amount follows the stored
        // balance field, and an absent field shows ₹0.
        TestStore.account("ashok", null);

        assertEquals(Arrays.asList("ashok ₹0", "Bakery ₹300", "shop ₹0"), rows(list(start())));
    }

    @Test
    public void minimumVersionAboveTheInstalledOneAsksForAnUpdate() {
        HashMap<String, Object> config = new HashMap<>();
        // Together with the next test, where minVersion 1 brings no dialog, this shows that only a
        // value above the installed version forces the update.
        config.put("minVersion", 2);
        TestStore.db.collection("config").document("app").set(config);
        MainActivity activity = start();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so back or an outside tap cannot skip the update.
        assertFalse(shadowOf(dialog).isCancelable());
        TestStore.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://accountmanager.example", intent.getDataString());
        // Confirming both opens the link and finishes the screen, so an outdated app cannot stay
        // on the account list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUpdateDialogWhenTheMinimumIsAbsentOrNotAbove() {
        // With no config/app document at all, no dialog may appear.
        start();
        assertNull(ShadowDialog.getLatestDialog());

        HashMap<String, Object> config = new HashMap<>();
        config.put("minVersion", 1);
        TestStore.db.collection("config").document("app").set(config);
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchKeepsNamesContainingTheTextIgnoringCase() {
        TestStore.account("Shop", null);
        TestStore.account("Bakery", null);
        TestStore.account("Workshop", null);
        MainActivity activity = start();
        EditText searchBox = activity.findViewById(R.id.searchBox);

        searchBox.setText("SHOP");
        // The filter is a case-insensitive "contains" match, so "SHOP" keeps both Shop and
        // Workshop.
        assertEquals(Arrays.asList("Shop ₹0", "Workshop ₹0"), rows(list(activity)));

        searchBox.setText("");
        // Cafe is added after the screen started; 4 rows show that the list keeps listening to the
        // store and that clearing the search shows everything again.
        TestStore.account("Cafe", null);
        assertEquals(4, rows(list(activity)).size());
    }

    private AlertDialog openAddDialog(MainActivity activity, String name) {
        activity.findViewById(R.id.addAccountBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAccountName)).setText(name);
        return dialog;
    }

    @Test
    public void savingANamedAccountStoresCachesAndShowsIt() {
        MainActivity activity = start();
        TestStore.click(openAddDialog(activity, "Cafe"), DialogInterface.BUTTON_POSITIVE);

        DocumentSnapshot doc = TestStore.accounts().get().getResult().iterator().next();
        assertEquals("Cafe", doc.getString("name"));
        assertEquals(0L, (long) doc.getLong("income"));
        assertEquals(0L, (long) doc.getLong("expense"));
        // Mode 0 is MODE_PRIVATE. The check looks for the Gson JSON of the new model in the cached
        // "accounts" string, and the message argument prints that string if the check fails.
        String cached = activity.getSharedPreferences("khataData", 0).getString("accounts", "");
        assertTrue(cached, cached.contains("\"name\":\"Cafe\""));
        assertEquals(Collections.singletonList("Cafe ₹0"), rows(list(activity)));
    }

    @Test
    public void anEmptyNameOrCancelAddsNothing() {
        MainActivity activity = start();
        // An empty name with OK, then a real name with Cancel, must both leave the store and the
        // list empty.
        TestStore.click(openAddDialog(activity, ""), DialogInterface.BUTTON_POSITIVE);
        TestStore.click(openAddDialog(activity, "Cafe"), DialogInterface.BUTTON_NEGATIVE);

        assertFalse(TestStore.accounts().get().getResult().iterator().hasNext());
        assertEquals(0, rows(list(activity)).size());
    }

    @Test
    public void bottomNavigationOpensReportsAndSettings() {
        MainActivity activity = start();
        BottomNavigationView bottomNav = activity.findViewById(R.id.bottomNav);

        bottomNav.findViewById(R.id.nav_reports).performClick();
        assertEquals(ReportsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bottomNav.findViewById(R.id.nav_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bottomNav.findViewById(R.id.nav_accounts).performClick();
        // The accounts item is the current screen, so it starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAnAccountOpensItsDetails() {
        String id = TestStore.account("Bakery", 300);
        MainActivity activity = start();
        // Lays the list out so that row 0 exists to be clicked.
        rows(list(activity));

        list(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bakery", intent.getStringExtra("accountName"));
        assertEquals(id, intent.getStringExtra("accountId"));
    }

    @Test
    public void settingsScreenShowsItsLayout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout's first view is a TextView reading "Settings".
        assertEquals("Settings", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
