/*
 * Shows one account's transactions and keeps its balance, reading and writing them in Firestore
 * under users/<uid>/accounts/<accountId>/transactions. Every write (add, edit, delete all) reloads
 * the list when it succeeds. Each load refills the list the adapter shares, sorts it latest date
 * first, recomputes the shown balance and writes that balance to the account document, where the
 * account list screen reads it. The account id and name must come in the intent before any load
 * runs. If the intent also carries editDocId, the edit dialog opens at once. The settings sheet
 * offers PDF export, a payment reminder link and delete-all.
 */
package com.calvaro.accountmanager;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class AccountDetailsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    FloatingActionButton addTransactionBtn;
    /**
     * Shared with the adapter. Each load clears and refills this same list object and then
     * notifies, so replacing the object would leave the adapter showing the old list.
     */
    ArrayList<TransactionModel> transactionList;
    SharedPreferences preferences;
    TransactionAdapter adapter;
    String accountName;
    TextView totalBalance;
    ImageView settingsBtn;  // Header icon

    String userId;

    FirebaseUser currentUser;

    /**
     * Shown balance. It is seeded from preferences in onCreate and replaced by recalculateBalance
     * after each load or delete-all.
     */
    int balance = 0;
    /**
     * Firestore id of the account document. Every read and write here goes under this id, so it
     * must be set from the intent before loadTransactionsFromFirebase runs.
     */
    String accountId;

    FirebaseFirestore db;

    ArrayList<String> savedNotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);

        FirebaseAuth auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if (currentUser != null) {
            userId = currentUser.getUid();
        }


        db = FirebaseFirestore.getInstance();

        // Get account name from intent
        accountName = getIntent().getStringExtra("accountName");
        accountId = getIntent().getStringExtra("accountId");

        // SharedPreferences for data loading
        preferences = getSharedPreferences("khataData", MODE_PRIVATE);

        // Shown only until the first Firestore load finishes and recalculates it; it is 0 when
        // nothing is stored under "<accountName>_balance".
        balance = preferences.getInt(accountName + "_balance", 0);


        recyclerView = findViewById(R.id.transactionList);
        addTransactionBtn = findViewById(R.id.addTransactionBtn);
        settingsBtn = findViewById(R.id.settingsBtn);
        totalBalance = findViewById(R.id.totalBalance);
        totalBalance.setText("Balance ₹" + balance);

        // Initialize transaction list and adapter
        transactionList = new ArrayList<>();
        // The adapter also gets the account id along with the shared list.
        adapter = new TransactionAdapter(transactionList, accountId);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // onResume also reloads, so the list is fetched again each time this screen comes back to
        // the front.
        loadTransactionsFromFirebase();


        // Show bottom sheet when clicking "Add Transaction"
        addTransactionBtn.setOnClickListener(v -> {
            showAddTransactionSheet();
        });

        // Another screen can open this one straight into the edit dialog by passing the document
        // id and the current values; a missing editAmount shows as 0.
        if (getIntent().hasExtra("editDocId")) {

            String docId = getIntent().getStringExtra("editDocId");
            int amount = getIntent().getIntExtra("editAmount", 0);
            String type = getIntent().getStringExtra("editType");
            String notes = getIntent().getStringExtra("editNotes");
            String date = getIntent().getStringExtra("editDate");

            showEditDialog(docId, type, amount, notes, date);
        }


        // 🔥 Settings click
        settingsBtn.setOnClickListener(v -> {

            // Each tap inflates a fresh sheet. Its three rows call export, reminder and
            // delete-all, and none of them closes the sheet.
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            View view = getLayoutInflater().inflate(R.layout.settings_bottom_sheet, null);
            dialog.setContentView(view);
            dialog.show();

            TextView export = view.findViewById(R.id.exportPdf);
            TextView reminder = view.findViewById(R.id.sendReminder);
            TextView delete = view.findViewById(R.id.deleteTransactions);

            export.setOnClickListener(v1 -> exportPdf());
            reminder.setOnClickListener(v1 -> sendWhatsAppReminder());

            delete.setOnClickListener(v1 -> deleteAllTransactions());
        });

    }


    // 👉 Bottom Sheet for adding transaction
    private void showAddTransactionSheet() {
        // Each open inflates a new sheet, so fields, chips and the date start fresh every time.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.add_transaction_bottom_sheet, null);
        dialog.setContentView(view);
        dialog.show();

        EditText amount = view.findViewById(R.id.etAmount);
        EditText notes = view.findViewById(R.id.etNotes);

        Chip chipCash = view.findViewById(R.id.chipCash);
        Chip chipOnline = view.findViewById(R.id.chipOnline);
        Chip chipRent = view.findViewById(R.id.chipRent);
        Chip chipFood = view.findViewById(R.id.chipFood);

        // Each preset chip replaces whatever is in the notes field rather than appending to it.
        chipCash.setOnClickListener(v -> {
            notes.setText("cash");
        });

        chipOnline.setOnClickListener(v -> {
            notes.setText("online");
        });

        chipRent.setOnClickListener(v -> {
            notes.setText("rent");
        });

        chipFood.setOnClickListener(v -> {
            notes.setText("food");
        });

        com.google.android.material.chip.ChipGroup chipGroup = view.findViewById(R.id.notesChipGroup);
        Chip addChip = view.findViewById(R.id.addNoteChip);

        // A note added here becomes a chip only in this sheet's group. The sheet is inflated anew
        // on every open, so the chip does not carry over, and an empty entry still adds a blank
        // chip.
        addChip.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Note");

            EditText input = new EditText(this);
            builder.setView(input);

            builder.setPositiveButton("Save", (d, which) -> {

                String newNote = input.getText().toString();

                Chip chip = new Chip(this);
                chip.setText(newNote);

                chipGroup.addView(chip);

                chip.setOnClickListener(v1 -> notes.setText(newNote));

            });

            builder.setNegativeButton("Cancel", null);
            builder.show();
        });


        Button income = view.findViewById(R.id.btnIncome);
        Button expense = view.findViewById(R.id.btnExpense);

        TextView todayBtn = view.findViewById(R.id.todayBtn);
// default date → Today
        String todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(new Date());

        // Today's date is padded to two digits per day and month, the same pattern the sort later
        // parses.
        todayBtn.setText(todayDate);

        todayBtn.setOnClickListener(v -> {

            // The picker always opens at today, not at the date currently shown.
            Calendar calendar = Calendar.getInstance();

            DatePickerDialog datePicker = new DatePickerDialog(
                    this,
                    (view1, year, month, day) -> {

                        // The month arrives zero-based, hence the +1. Day 5 with month index 2
                        // gives "5/3/<year>", without leading zeros.
                        String selectedDate = day + "/" + (month + 1) + "/" + year;
                        todayBtn.setText(selectedDate);

                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

            datePicker.show();
        });

        // The button pressed decides the type. A bad amount is refused inside addTransaction, and
        // the sheet closes either way.
        income.setOnClickListener(v -> {
            addTransaction("Income", amount.getText().toString(), notes.getText().toString(), todayBtn.getText().toString());
            dialog.dismiss();
        });

        expense.setOnClickListener(v -> {
            addTransaction("Expense", amount.getText().toString(), notes.getText().toString(), todayBtn.getText().toString());
            dialog.dismiss();
        });
    }

    // ➕ Firebase me transaction add karne ka method
    private void addTransaction(String type, String amount, String notes, String date) {
        // An empty or non-numeric amount, or one outside int range, is refused with a toast, and
        // nothing is written.
        int amt;
        try {
            amt = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored fields are the type, the amount as a number, the date as the shown text, the
        // notes, and the account name alongside the parent account id.
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("type", type);
        data.put("amount", amt);
        data.put("date", date);
        data.put("notes", notes);
        data.put("accountName", accountName);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user, a valid amount is dropped with no message.
        if (user == null) return;

        db.collection("users")
                .document(user.getUid())
                .collection("accounts")
                .document(accountId)
                .collection("transactions")
                .add(data)
                .addOnSuccessListener(documentReference -> {
                    Toast.makeText(this, "Saved to Firebase", Toast.LENGTH_SHORT).show();
                    // The reload is asynchronous, so the next call writes a balance from the list
                    // as it stood before the new entry. The reload's own callback writes the
                    // balance again once the list includes it.
                    loadTransactionsFromFirebase();
                    updateAccountBalance();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTransactionsFromFirebase();
    }

    /**
     * Reuses the add-sheet layout inside an AlertDialog. The type buttons and chips only change
     * fields, and nothing is written until Update is pressed.
     */
    private void showEditDialog(String docId, String type, int amount, String notes, String date) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.add_transaction_bottom_sheet, null);

        // A missing type is treated as Expense, and missing notes as empty text.
        if (type == null) type = "Expense";
        if (notes == null) notes = "";

        builder.setView(view);

        EditText amountEt = view.findViewById(R.id.etAmount);
        EditText notesEt = view.findViewById(R.id.etNotes);
        TextView dateBtn = view.findViewById(R.id.todayBtn);

        Button incomeBtn = view.findViewById(R.id.btnIncome);
        Button expenseBtn = view.findViewById(R.id.btnExpense);

        Chip chipCash = view.findViewById(R.id.chipCash);
        Chip chipOnline = view.findViewById(R.id.chipOnline);
        Chip chipRent = view.findViewById(R.id.chipRent);
        Chip chipFood = view.findViewById(R.id.chipFood);

        // 🔥 PRE-FILL DATA
        dateBtn.setText(date);

        // A one-element array, so the click lambdas can change the chosen type. It starts as the
        // stored type, so pressing neither button keeps that type.
        final String[] selectedType = {type};

        incomeBtn.setOnClickListener(v -> selectedType[0] = "Income");
        expenseBtn.setOnClickListener(v -> selectedType[0] = "Expense");

        // Chips
        chipCash.setOnClickListener(v -> notesEt.setText("Cash"));
        // Like the Cash chip above, these replace the notes text, here with capitalised words
        // where the add sheet writes lower case.
        chipOnline.setOnClickListener(v -> notesEt.setText("Online"));
        chipRent.setOnClickListener(v -> notesEt.setText("Rent"));
        chipFood.setOnClickListener(v -> notesEt.setText("Food"));

        // 📅 Date Picker
        dateBtn.setOnClickListener(v -> {
            // Opens at today rather than at the stored date.
            Calendar c = Calendar.getInstance();

            DatePickerDialog picker = new DatePickerDialog(this,
                    (view1, y, m, d) -> {
                        String newDate = d + "/" + (m + 1) + "/" + y;
                        dateBtn.setText(newDate);
                    },
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
            );
            picker.show();
        });

        // 🔥 Set existing data
        amountEt.setText(String.valueOf(amount));
        // The date was filled earlier and the amount just above, so Update saves these values
        // unchanged unless they are edited.
        notesEt.setText(notes);

        builder.setPositiveButton("Update", (dialog, which) -> {

            // Same parse rule as addTransaction: bad input is refused and nothing is written.
            int newAmount;
            try {
                newAmount = Integer.parseInt(amountEt.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Enter a valid amount", Toast.LENGTH_SHORT).show();
                return;
            }
            String newNotes = notesEt.getText().toString();

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) return;

            // update changes only these four fields, so the stored accountName and the document id
            // stay as they were.
            db.collection("users")
                    .document(user.getUid())
                    .collection("accounts")
                    .document(accountId)
                    .collection("transactions")
                    .document(docId)
                    .update(
                            "amount", newAmount,
                            "notes", newNotes,
                            "type", selectedType[0],
                            "date", dateBtn.getText().toString()
                    )
                    .addOnSuccessListener(aVoid -> loadTransactionsFromFirebase());
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    /**
     * Replaces the whole list on each successful fetch. There is no failure listener, so on error
     * the list and balance stay as they were.
     */
    private void loadTransactionsFromFirebase() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        db.collection("users")
                .document(user.getUid())
                .collection("accounts")
                .document(accountId)
                .collection("transactions")
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {

                    // Cleared inside the callback, so the old rows stay visible until the fetch
                    // succeeds.
                    transactionList.clear();

                    for (DocumentSnapshot doc : queryDocumentSnapshots) {

                        String type = doc.getString("type");
                        String notes = doc.getString("notes");
                        String date = doc.getString("date");
                        Long amount = doc.getLong("amount");
                        // A missing amount counts as 0. intValue keeps only the low 32 bits of a
                        // stored value outside int range.
                        if (amount == null) amount = 0L;

                        TransactionModel t = new TransactionModel(
                                type,
                                notes,
                                date,
                                amount.intValue()
                        );

                        // The Firestore id is kept so that edits and deletes can reach this exact
                        // document.
                        t.setDocId(doc.getId());

                        transactionList.add(t);
                    }

                    // 🔥 DATE SORTING
                    Collections.sort(transactionList, (t1, t2) -> {
                        try {
                            // Dates picked without leading zeros, such as 5/3/<year>, still parse
                            // with this pattern, because numeric fields accept fewer digits. When
                            // either date fails to parse, the pair compares as equal.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date d1 = sdf.parse(t1.getDate());
                            Date d2 = sdf.parse(t2.getDate());

                            return d2.compareTo(d1); // latest first
                        } catch (ParseException e) {
                            return 0;
                        }
                    });

                    // The balance is computed from the full fetched list before the adapter is
                    // told to redraw.
                    recalculateBalance();
                    updateAccountBalance();

                    adapter.notifyDataSetChanged();
                });
    }

    /**
     * Any type other than exactly "Income" counts as an expense. Example: Income 500 plus Expense
     * 200 and 50 gives 500 - 250 = 300; a larger expense total makes it negative.
     */
    private void recalculateBalance() {

        int income = 0;
        int expense = 0;

        for (TransactionModel t : transactionList) {
            if (t.getType().equals("Income")) {
                income += t.getAmount();
            } else {
                expense += t.getAmount();
            }
        }

        balance = income - expense;

        totalBalance.setText("Balance ₹" + balance);
    }

    /**
     * Writes one A4 page with the account name, a line per transaction as listed and the balance to
     * "<accountName>.pdf" in the app's external files folder.
     */
    private void exportPdf() {

        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(
                new PdfDocument.PageInfo.Builder(595, 842, 1).create());

        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setTextSize(14f);

        // Baselines start 40 points down, and each transaction adds 20. With three transactions
        // the lines land at 60, 80 and 100, and the balance at 130. The rows follow the list's
        // current order, latest first.
        int y = 40;
        canvas.drawText(accountName, 40, y, paint);

        for (TransactionModel t : transactionList) {
            y += 20;
            canvas.drawText(t.getDate() + "   " + t.getNotes() + "   " + t.getType()
                    + "   ₹" + t.getAmount(), 40, y, paint);
        }

        canvas.drawText("Balance ₹" + balance, 40, y + 30, paint);
        document.finishPage(page);

        // The file is named after the account, so exporting again replaces the earlier PDF.
        File file = new File(getExternalFilesDir(null), accountName + ".pdf");

        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            Toast.makeText(this, "PDF saved: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // A write failure is only logged; no message is shown.
            e.printStackTrace();
        }

        // Runs after both the success and the failure path, releasing the document.
        document.close();
    }

    private void sendWhatsAppReminder() {

        // The message carries the in-memory balance, whichever value was last recalculated or
        // seeded from preferences.
        String message = "Hello, आपका ₹" + balance + " बाकी है। कृपया payment कर दें।";

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Uri.encode escapes the message for the text query parameter, and ACTION_VIEW hands the
        // link to whichever app handles it.
        intent.setData(Uri.parse("https://wa.me/?text=" + Uri.encode(message)));

        startActivity(intent);
    }

    /**
     * Sums the list the same way as recalculateBalance, but writes the result to the account
     * document's balance field. It leaves this activity's balance field and the screen untouched.
     */
    private void updateAccountBalance() {

        int income = 0;
        int expense = 0;

        for (TransactionModel t : transactionList) {
            if (t.getType().equals("Income")) {
                income += t.getAmount();
            } else {
                expense += t.getAmount();
            }
        }

        int newBalance = income - expense;

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        db.collection("users")
                .document(user.getUid())
                .collection("accounts")
                .document(accountId)
                .update("balance", newBalance);
    }

    /**
     * Fetches every transaction and issues one delete per document without waiting for any of
     * them. The local list is cleared as soon as the fetch returns.
     */
    private void deleteAllTransactions() {

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        db.collection("users")
                .document(user.getUid())
                .collection("accounts")
                .document(accountId)
                .collection("transactions")
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {

                    for (DocumentSnapshot doc : queryDocumentSnapshots) {
                        doc.getReference().delete();
                    }

                    transactionList.clear();
                    // With an empty list these set the shown and the stored balance to 0.
                    recalculateBalance();
                    updateAccountBalance();
                    adapter.notifyDataSetChanged();
                });
    }


}
