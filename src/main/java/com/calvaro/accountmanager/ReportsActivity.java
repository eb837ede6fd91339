package com.calvaro.accountmanager;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

/**
 * ReportsActivity — Pie chart showing expense breakdown by category.
 *
 * Uses MPAndroidChart library to render a donut-style PieChart.
 * Note: Category data is currently hardcoded (demo data).
 */
public class ReportsActivity extends AppCompatActivity {
    /**
     * Pie entries pair with the colors list by order: Rent is red, Food green, Online blue and
     * Cash yellow.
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

        // 🔥 VALUES
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(500f, "Rent"));
        entries.add(new PieEntry(200f, "Food"));
        entries.add(new PieEntry(100f, "Online"));
        entries.add(new PieEntry(50f, "Cash"));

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
        // The centre total is the sum of the entries above, 500 + 200 + 100 + 50 = 850, so it must
        // be edited along with them.
        pieChart.setCenterText("Total\n₹850");
        pieChart.setCenterTextSize(18f);
        pieChart.setCenterTextColor(Color.WHITE);

        // ❌ REMOVE EXTRA STUFF
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);

        // 🔥 CLEAN LOOK
        pieChart.setHoleRadius(45f);
        pieChart.setTransparentCircleRadius(50f);
        pieChart.invalidate();
    }
}
