/*
 * Robolectric tests of AccountDetailsActivity against the in-memory Firestore that TestStore
 * seeds. Each test starts from a cleared store with one "Bakery" account, adds transactions, and
 * opens the screen with the same two extras AccountAdapter sends. It then drives buttons, sheets
 * and dialogs and checks both the rows on screen and the documents left in the store. After every
 * action the test runs idle(), because the activity's loads and saves finish as work posted to the
 * main looper. Before touching a row, a test calls rows(), which lays the list out so that its
 * child views exist.
 */
package com.calvaro.accountmanager;

import static com.calvaro.accountmanager.TestStore.click;
import static com.calvaro.accountmanager.TestStore.idle;
import static com.calvaro.accountmanager.TestStore.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsActivityTest {

    String accountId;

    @Before
    public void seed() {
        // The store behind TestStore.db is one static instance shared by every test, so data left
        // by an earlier test would otherwise leak into this one.
        TestStore.clear();
        // A null balance leaves the account without a balance field, so any balance a test later
        // reads must have been written by the activity.
        accountId = TestStore.account("Bakery", null);
    }

    private AccountDetailsActivity start(Intent intent) {
        AccountDetailsActivity activity =
                Robolectric.buildActivity(AccountDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private AccountDetailsActivity open() {
        return start(new Intent().putExtra("accountName", "Bakery").putExtra("accountId", accountId));
    }

    private RecyclerView list(AccountDetailsActivity activity) {
        return activity.findViewById(R.id.transactionList);
    }

    private String balance(AccountDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.totalBalance)).getText().toString();
    }

    private List<DocumentSnapshot> stored() {
        List<DocumentSnapshot> docs = new ArrayList<>();
        // Reads the transactions straight from the store, independent of what the screen shows.
        TestStore.transactions(accountId).get().getResult().forEach(docs::add);
        return docs;
    }

    /** Long-presses a row and picks Edit (0) or Delete (1). */
    private void longPress(AccountDetailsActivity activity, int row, int option) {
        // This needs a laid-out list; without an earlier rows() call, getChildAt returns null and
        // the long press throws.
        list(activity).getChildAt(row).performLongClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both the option index, so 0 picks Edit and 1 picks Delete in the
        // list dialog the long press opened.
        options.performItemClick(null, option, option);
        idle();
    }

    @Test
    public void listsNewestFirstWithColoursAndWritesTheBalance() {
        // The transactions are seeded out of order and with and without leading zeros; the
        // expected rows put them newest first, not in insertion order.
        TestStore.transaction(accountId, "Income", 500, "cash", "05/03/2026");
        TestStore.transaction(accountId, "Expense", 200, "rent", "5/4/2026");
        TestStore.transaction(accountId, "Income", 100, "food", "01/01/2026");
        AccountDetailsActivity activity = open();

        assertEquals(Arrays.asList("5/4/2026 rent Expense ₹200", "05/03/2026 cash Income ₹500",
                "01/01/2026 food Income ₹100"), rows(list(activity)));
        // The balance is 500 + 100 income minus 200 expense, which gives ₹400.
        assertEquals("Balance ₹400", balance(activity));
        View expense = list(activity).getChildAt(0);
        View income = list(activity).getChildAt(1);
        // The type label uses the plain RED and GREEN constants, while the amount uses the two
        // custom shades checked below.
        assertEquals(Color.RED, ((TextView) expense.findViewById(R.id.typeText)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) income.findViewById(R.id.typeText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FF5252"),
                ((TextView) expense.findViewById(R.id.amountText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#00E676"),
                ((TextView) income.findViewById(R.id.amountText)).getCurrentTextColor());
        // The seeded account had no balance field, so a stored 400 proves the activity wrote the
        // computed balance back to the account document.
        assertEquals(400L, (long) TestStore.accounts().document(accountId).get().getResult().getLong("balance"));
    }

    /**
     * Opens the add sheet, types the amount, taps a note chip, then presses Income or Expense,
     * which sets the type and saves.
     */
    private void addThroughTheSheet(AccountDetailsActivity activity, String amount, int chip, int button) {
        activity.findViewById(R.id.addTransactionBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etAmount)).setText(amount);
        sheet.findViewById(chip).performClick();
        sheet.findViewById(button).performClick();
        idle();
    }

    @Test
    public void addsIncomeAndExpenseThroughTheSheet() {
        AccountDetailsActivity activity = open();
        addThroughTheSheet(activity, "700", R.id.chipCash, R.id.btnIncome);
        assertEquals("Saved to Firebase", ShadowToast.getTextOfLatestToast());
        addThroughTheSheet(activity, "250", R.id.chipFood, R.id.btnExpense);
        // A blank amount must save nothing. The balance of 700 − 250 = 450 and the two rows below
        // prove that this third entry was dropped.
        addThroughTheSheet(activity, "", R.id.chipRent, R.id.btnExpense);

        assertEquals("Balance ₹450", balance(activity));
        assertEquals(2, rows(list(activity)).size());
        for (DocumentSnapshot doc : stored()) {
            boolean income = "Income".equals(doc.getString("type"));
            assertEquals(income ? 700L : 250L, (long) doc.getLong("amount"));
            assertEquals(income ? "cash" : "food", doc.getString("notes"));
            assertEquals("Bakery", doc.getString("accountName"));
            // Both saves run in this test, so each stored date must equal the date text shown on
            // the top row.
            assertEquals(((TextView) list(activity).getChildAt(0).findViewById(R.id.dateText)).getText(),
                    doc.getString("date"));
        }
    }

    @Test
    public void aNewNoteChipFillsTheNotes() {
        open().findViewById(R.id.addTransactionBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.addNoteChip).performClick();
        AlertDialog noteDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog places a view given through setView inside this custom frame, and the note
        // EditText is the frame's first child.
        ViewGroup custom = noteDialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("Tea");
        click(noteDialog, DialogInterface.BUTTON_POSITIVE);

        ChipGroup chips = sheet.findViewById(R.id.notesChipGroup);
        // A newly added note chip is appended last in the group.
        View chip = chips.getChildAt(chips.getChildCount() - 1);
        assertEquals("Tea", ((TextView) chip).getText().toString());
        chip.performClick();
        assertEquals("Tea", ((EditText) sheet.findViewById(R.id.etNotes)).getText().toString());
    }

    @Test
    public void editingARowUpdatesItsDocument() {
        String docId = TestStore.transaction(accountId, "Income", 500, "cash", "05/03/2026");
        AccountDetailsActivity activity = open();
        // Called only to lay the list out, so that longPress can find row 0.
        rows(list(activity));
        longPress(activity, 0, 0);

        // Edit does not change the row in place: it starts a new AccountDetailsActivity carrying
        // editDocId, which the test then launches itself.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(docId, edit.getStringExtra("editDocId"));
        AccountDetailsActivity editing = start(edit);
        // The edit dialog opens on start with the stored amount and notes already filled in.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.etAmount);
        assertEquals("500", amount.getText().toString());
        assertEquals("cash", ((EditText) dialog.findViewById(R.id.etNotes)).getText().toString());
        amount.setText("300");
        dialog.findViewById(R.id.btnExpense).performClick();
        dialog.findViewById(R.id.chipRent).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        DocumentSnapshot doc = stored().get(0);
        assertEquals(300L, (long) doc.getLong("amount"));
        assertEquals("Expense", doc.getString("type"));
        // The chip writes its own capitalised text, so the seeded "cash" becomes "Rent", while the
        // date below stays as seeded.
        assertEquals("Rent", doc.getString("notes"));
        assertEquals("05/03/2026", doc.getString("date"));
        assertEquals(Collections.singletonList("05/03/2026 Rent Expense ₹300"), rows(list(editing)));

        // This reopens the editor for the same document; confirming with a blank amount must leave
        // the stored 300 untouched.
        start(edit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAmount)).setText("");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(300L, (long) stored().get(0).getLong("amount"));
    }

    @Test
    public void deletingARowRemovesItsDocument() {
        TestStore.transaction(accountId, "Income", 500, "cash", "05/03/2026");
        TestStore.transaction(accountId, "Expense", 200, "rent", "06/03/2026");
        AccountDetailsActivity activity = open();
        rows(list(activity));
        // Newest first puts the 06/03 expense in row 0, and option 1 deletes it.
        longPress(activity, 0, 1);

        assertEquals(Collections.singletonList("05/03/2026 cash Income ₹500"), rows(list(activity)));
        assertEquals(1, stored().size());
        assertEquals("Income", stored().get(0).getString("type"));
    }

    private Dialog settingsSheet(AccountDetailsActivity activity) {
        activity.findViewById(R.id.settingsBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void reminderCarriesTheBalance() {
        TestStore.transaction(accountId, "Income", 500, "cash", "05/03/2026");
        AccountDetailsActivity activity = open();
        settingsSheet(activity).findViewById(R.id.sendReminder).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://wa.me/?text="));
        // The message is URL-encoded in the link's query, so it is decoded before looking for the
        // ₹500 balance.
        assertTrue(Uri.decode(intent.getDataString()).contains("₹500"));
    }

    @Test
    public void deletingAllEmptiesTheAccount() {
        TestStore.transaction(accountId, "Income", 500, "cash", "05/03/2026");
        TestStore.transaction(accountId, "Expense", 200, "rent", "06/03/2026");
        AccountDetailsActivity activity = open();
        rows(list(activity));
        // The row view is kept from before the delete, so the test can long-press a view whose
        // item is gone.
        View row = list(activity).getChildAt(0);
        settingsSheet(activity).findViewById(R.id.deleteTransactions).performClick();
        idle();

        assertTrue(stored().isEmpty());
        // This long press on the stale view must not throw; the list and balance are then checked
        // for emptiness.
        row.performLongClick();
        assertEquals(0, rows(list(activity)).size());
        assertEquals("Balance ₹0", balance(activity));
        // The deletion also writes a zero balance back to the account document.
        assertEquals(0L, (long) TestStore.accounts().document(accountId).get().getResult().getLong("balance"));
    }
}
