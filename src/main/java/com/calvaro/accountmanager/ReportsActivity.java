/*
 * Builds a donut chart of the signed-in user's expenses. loadChart reads the user's accounts from
 * Firestore and fetches each account's transactions in parallel. Once all of those fetches
 * succeed, it passes the combined snapshots to showChart. showChart sums Expense amounts into four
 * fixed categories, then configures and redraws the PieChart that onCreate looked up.
 */
package com.calvaro.accountmanager;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * ReportsActivity — Pie chart showing expense breakdown by category.
 *
 * Uses MPAndroidChart library to render a donut-style PieChart.
 * Each category sums the amounts of the signed-in user's Expense transactions, across all accounts,
 * whose notes name it, ignoring case.
 */
public class ReportsActivity extends AppCompatActivity {
    /**
     * Set in onCreate before loadChart starts, so it is ready when showChart runs later from a
     * Firestore callback.
     */
    PieChart pieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        pieChart = findViewById(R.id.pieChart);

        loadChart();
    }

    private void loadChart() {

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user nothing is fetched and the chart stays empty.
        if (user == null) return;

        FirebaseFirestore.getInstance()
                .collection("users")
                .document(user.getUid())
                .collection("accounts")
                .get()
                .addOnSuccessListener(accounts -> {

                    // With no accounts the list is empty, whenAllSuccess completes at once, and
                    // the chart shows four zero slices and a ₹0 total.
                    List<Task<QuerySnapshot>> loads = new ArrayList<>();
                    for (DocumentSnapshot account : accounts) {
                        loads.add(account.getReference().collection("transactions").get());
                    }

                    // Snapshots arrive in the order of loads; if any query fails this listener
                    // never runs and no chart is drawn.
                    Tasks.<QuerySnapshot>whenAllSuccess(loads).addOnSuccessListener(this::showChart);
                });
    }

    private void showChart(List<QuerySnapshot> transactions) {

        String[] categories = {"Rent", "Food", "Online", "Cash"};
        // Index i of totals pairs with categories[i] and with entry i of colors below: Rent red,
        // Food green, Online blue, Cash yellow.
        int[] totals = new int[categories.length];

        for (QuerySnapshot snapshot : transactions) {
            for (DocumentSnapshot t : snapshot) {
                if (!"Expense".equals(t.getString("type"))) continue;

                for (int i = 0; i < categories.length; i++) {
                    // The whole notes string must match a name, ignoring case: Expenses noted
                    // "food" 200 and "FOOD" 300 give Food 500, while "food shopping" or missing
                    // notes count nowhere.
                    if (categories[i].equalsIgnoreCase(t.getString("notes"))) {
                        totals[i] += t.getLong("amount").intValue();
                    }
                }
            }
        }

        // 🔥 VALUES
        ArrayList<PieEntry> entries = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < categories.length; i++) {
            // All four entries are added even when a total is zero, which keeps them aligned with
            // the colour list.
            entries.add(new PieEntry(totals[i], categories[i]));
            total += totals[i];
        }

        // 🔥 DATASET
        PieDataSet dataSet = new PieDataSet(entries, "");  // "" means no "Data" label

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#FF5252")); // red
        colors.add(Color.parseColor("#4CAF50")); // green
        colors.add(Color.parseColor("#2196F3")); // blue
        colors.add(Color.parseColor("#FFC107")); // yellow

        dataSet.setColors(colors);

        // Set Number text color to white
        // 🔥 DATA
        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(14f);

        pieChart.setData(data);

        // 🔥 DONUT STYLE
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(55f);
        // The centre total is the sum of the entries above.
        pieChart.setCenterText("Total\n₹" + total);
        pieChart.setCenterTextSize(18f);
        pieChart.setCenterTextColor(Color.WHITE);

        // ❌ REMOVE EXTRA STUFF
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);

        // 🔥 CLEAN LOOK
        pieChart.setHoleRadius(45f);
        pieChart.setTransparentCircleRadius(50f);
        // Forces a redraw so the new data and styling appear.
        pieChart.invalidate();
    }
}
