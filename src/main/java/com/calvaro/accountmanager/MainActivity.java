/*
 * Lists the signed-in user's accounts. A Firestore snapshot listener refills the shared list,
 * sorted by name, on every change, and each resume re-registers that listener. Typing in the
 * search box swaps in an adapter over a case-insensitive filtered copy. The add dialog writes a
 * new account to Firestore, saves the list as a Gson cache in preferences, and then rebuilds the
 * list from that cache. At start, the config/app document's minVersion is compared with the
 * installed version code, and a non-cancelable dialog blocks older installs. The bottom bar opens
 * the reports and settings screens.
 */
package com.calvaro.accountmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<AccountModel> accountList;
    SharedPreferences preferences;
    AccountAdapter adapter;
    EditText searchBox;

    // ---------- Firebase variables ----------
    FirebaseFirestore db;
    /**
     * Read once in onCreate, so a sign-in that happens later is not seen until this screen is
     * created again.
     */
    FirebaseUser user;
    /**
     * Handle for the live accounts query. It is removed before re-registering and in onDestroy, so
     * at most one listener stays active.
     */
    ListenerRegistration accountsListener;

    BottomNavigationView bottomNav;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Force an update when the installed version is below the configured minimum
        FirebaseFirestore.getInstance()
                .collection("config")
                .document("app")
                .get()
                .addOnSuccessListener(documentSnapshot -> {

                    // When the field is absent, the check passes and no dialog appears.
                    Long minVersion = documentSnapshot.getLong("minVersion");

                    // Stays 0 if the package lookup fails, so any positive minVersion then forces
                    // the dialog.
                    int currentVersion = 0;
                    try {
                        currentVersion = getPackageManager()
                                .getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (minVersion != null && currentVersion < minVersion) {
                        // Not cancelable, and its only button opens the update page and finishes
                        // this screen, so the user cannot continue past it.
                        new AlertDialog.Builder(this)
                                .setTitle("Update Required")
                                .setMessage("Please update the app to continue")
                                .setCancelable(false)
                                .setPositiveButton("Update", (dialog, which) -> {
                                    String url = "https://accountmanager.example";
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                    // Closed, so coming back starts the check again.
                                    finish();
                                })
                                .show();
                    }
                });

        // ---------- Firebase init ----------
        db = FirebaseFirestore.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();

        // Shared Preferences
        preferences = getSharedPreferences("khataData", MODE_PRIVATE);

        // Views
        recyclerView = findViewById(R.id.accountList);
        searchBox = findViewById(R.id.searchBox);
        bottomNav = findViewById(R.id.bottomNav);

        accountList = new ArrayList<>();

        // The adapter holds accountList itself, so the listener's clear, refill and notify update
        // the view.
        adapter = new AccountAdapter(accountList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // ----------- Load Accounts from Firebase -----------
        loadAccountsFromFirebase();

        // Search functionality
        searchBox.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ArrayList<AccountModel> filteredList = new ArrayList<>();

                // A case-insensitive substring match on each account name; for example "ba"
                // matches both "Bank" and "Kaba".
                for (AccountModel model : accountList) {
                    if (model.getName().toLowerCase()
                            .contains(s.toString().toLowerCase())) {
                        filteredList.add(model);
                    }
                }

                // While the text is not empty, the adapter field refers to an adapter over the
                // filtered copy, and snapshot updates reach the screen only when the text changes
                // again. An empty query shows accountList itself.
                adapter = new AccountAdapter(s.length() == 0 ? accountList : filteredList);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {}
        });

        // ---------- Bottom Navigation Logic ----------
        bottomNav.setOnItemSelectedListener(item -> {
            // Returns true for handled items so the bar marks them selected. Any other item
            // returns false.
            if (item.getItemId() == R.id.nav_accounts) {
                // already on MainActivity
                return true;
            } else if (item.getItemId() == R.id.nav_reports) {
                startActivity(new Intent(MainActivity.this, ReportsActivity.class));
                return true;
            } else if (item.getItemId() == R.id.nav_settings) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                return true;
            }
            return false;
        });

        // Floating button
        FloatingActionButton addBtn = findViewById(R.id.addAccountBtn);

        addBtn.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.dialog_add_account, null);

            builder.setView(view);

            EditText etName = view.findViewById(R.id.etAccountName);

            builder.setTitle("Add Account");

            builder.setPositiveButton("Save", (dialog, which) -> {

                // The name is not trimmed, so a name made only of spaces passes the empty check
                // and is saved.
                String name = etName.getText().toString();

                if(!name.isEmpty()) {

                    // Added locally at once. The Firestore document gets income and expense of 0
                    // and no balance field, which the listener then reads as a balance of 0.
                    AccountModel account = new AccountModel(name,0,0);

                    accountList.add(account);

                    // --------- Firebase me save karo ----------
                    if (user != null) {
                        String userId = user.getUid();

                        HashMap<String, Object> data = new HashMap<>();
                        data.put("name", name);
                        data.put("income", 0);
                        data.put("expense", 0);

                        db.collection("users")
                                .document(userId)
                                .collection("accounts")
                                .add(data);
                    }
                    // --------------------------------------------------------

                    // Keep Gson save as a local cache too
                    Gson gson = new Gson();
                    // The whole current list is serialised, so the cache holds every account shown
                    // at this moment, including ones that came from Firestore.
                    String json = gson.toJson(accountList);

                    // use local prefs to save GSON cache
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString("accounts", json);
                    editor.apply();

                    // Rebuilds accountList as a new list from the cache, with a new adapter. The
                    // listener's callback reads the field, so later snapshots clear and fill this
                    // new list.
                    loadAccounts();

                }

            });

            builder.setNegativeButton("Cancel", null);

            builder.show();

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers the snapshot listener; the old one is removed first inside
        // loadAccountsFromFirebase.
        loadAccountsFromFirebase(); // 🔥 refresh after edit
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops snapshot callbacks so they no longer touch the list or adapter after the screen is
        // gone.
        if (accountsListener != null) accountsListener.remove();
    }

    // Reload cached accounts when a launched activity returns OK
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The request code is ignored, so any launched activity that returns RESULT_OK swaps in
        // the cached list. Without a cache, the current list is kept and only the adapter is
        // rebuilt.
        if (resultCode == RESULT_OK) {

            Gson gson = new Gson();

            String json = preferences.getString("accounts", null);

            if (json != null) {

                Type type = new TypeToken<ArrayList<AccountModel>>() {}.getType();

                accountList = gson.fromJson(json, type);
            }

            // 🔥 update adapter
            adapter = new AccountAdapter(accountList);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Reads the cached account list and recomputes each account's totals from its cached
     * transactions. It then replaces both the list object and the adapter.
     */
    private void loadAccounts() {

        Gson gson = new Gson();

        String json = preferences.getString("accounts", null);

        accountList = new ArrayList<>();

        if(json != null){

            Type type = new TypeToken<ArrayList<AccountModel>>(){}.getType();

            accountList = gson.fromJson(json,type);

        }

        // recalculate totals
        for(AccountModel acc : accountList){

            // Totals come from a per-account JSON list stored under "<name>_transactions".
            // Accounts without one keep the income and expense read from the cache.
            String transJson = preferences.getString(acc.getName() + "_transactions", null);

            if(transJson != null){

                Type type = new TypeToken<ArrayList<TransactionModel>>(){}.getType();

                ArrayList<TransactionModel> transactions =
                        gson.fromJson(transJson, type);

                int income = 0;
                int expense = 0;

                for(TransactionModel t : transactions){

                    // Any type other than exactly "Income" counts as an expense. Example: Income
                    // 300 and Expense 100 set income 300 and expense 100.
                    if(t.getType().equals("Income")){
                        income += t.getAmount();
                    } else {
                        expense += t.getAmount();
                    }

                }

                acc.setIncome(income);
                acc.setExpense(expense);
            }
        }

        adapter = new AccountAdapter(accountList);

        recyclerView.setAdapter(adapter);

    }

    // ---------- Firebase se Accounts load karne ka helper ----------

    private void loadAccountsFromFirebase() {
        // With no signed-in user, no listener is registered and the list stays as it is.
        if (user == null) return; // not logged in

        String userId = user.getUid();

        // Only the latest listener is kept, so each resume replaces the one before.
        if (accountsListener != null) accountsListener.remove();
        accountsListener = db.collection("users")
                .document(userId)
                .collection("accounts")
                .addSnapshotListener((queryDocumentSnapshots, error) -> {

                    // On an error the snapshot is null, and the shown list is left as it was.
                    if (queryDocumentSnapshots == null) return;

                    accountList.clear();

                    for (DocumentSnapshot doc : queryDocumentSnapshots) {
                        // exact field names as stored: name, income, expense
                        String name = doc.getString("name");
                        Long income = doc.getLong("income");
                        Long expense = doc.getLong("expense");

                        // अब balance लो
                        Long balance = doc.getLong("balance");
                        if (balance == null) balance = 0L;

                        // balance is shown as income, expense stays 0
                        int incomeInt = balance.intValue();
                        int expenseInt = 0;

                        AccountModel acc = new AccountModel(name, incomeInt, expenseInt);
                        acc.setId(doc.getId());

                        accountList.add(acc);
                    }

                    // अल्फ़ाबेटिकल sorting case-insensitive
                    Collections.sort(accountList, (a1, a2) -> a1.getName().compareToIgnoreCase(a2.getName()));

                    // The list was sorted by name ignoring case just before this refresh, so
                    // "bank" comes before "Cash".
                    if (adapter != null) adapter.notifyDataSetChanged();
                });
    }
}
