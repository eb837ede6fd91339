/*
 * Gives the tests paths, seeding and clean-up for one user's data, with accounts under
 * users/{uid}/accounts and each account's transactions under its own document. The seeders add
 * documents and return the new ids that tests pass on as intent extras. idle(), click() and rows()
 * let a test drain the main looper and read the list as the user would see it.
 */
package com.calvaro.accountmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Seeds and clears the signed-in user's data in the in-memory Firestore, and reads a list as shown. */
final class TestStore {

    /**
     * One instance serves every test class, so clear() must run before each test that depends on
     * an empty store.
     */
    static final FirebaseFirestore db = FirebaseFirestore.getInstance();

    static CollectionReference accounts() {
        // getCurrentUser is never null in the FirebaseAuth these tests build against, so every
        // path uses the same uid as the activities.
        return db.collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .collection("accounts");
    }

    static CollectionReference transactions(String accountId) {
        return accounts().document(accountId).collection("transactions");
    }

    static String account(String name, Integer balance) {
        Map<String, Object> data = new HashMap<>();
        data.put("name", name);
        data.put("income", 0);
        data.put("expense", 0);
        // A null balance omits the field entirely, which is different from storing 0.
        if (balance != null) data.put("balance", balance);
        // getResult right after add only works because the returned task is already complete.
        return accounts().add(data).getResult().getId();
    }

    static String transaction(String accountId, String type, int amount, String notes, String date) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("amount", amount);
        data.put("notes", notes);
        data.put("date", date);
        return transactions(accountId).add(data).getResult().getId();
    }

    static void clear() {
        // Removes the config document so that no update dialog from an earlier test appears.
        db.collection("config").document("app").delete();
        for (DocumentSnapshot account : accounts().get().getResult()) {
            // Each transaction is deleted before its account, because deleting a Firestore
            // document leaves its subcollections in place.
            for (DocumentSnapshot t : transactions(account.getId()).get().getResult()) {
                t.getReference().delete();
            }
            account.getReference().delete();
        }
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the button's handler posted, such as a save and its listener callback,
        // before the test looks at the result.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of the list as its TextViews' texts joined by spaces. */
    static List<String> rows(RecyclerView list) {
        idle();
        // The list is not laid out on its own under Robolectric. A fixed 1000 × 5000 pass makes
        // RecyclerView create child views, and only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every child of a row is cast to TextView, so a row containing any other kind of
                // view throws ClassCastException.
                texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            rows.add(String.join(" ", texts));
        }
        return rows;
    }
}
