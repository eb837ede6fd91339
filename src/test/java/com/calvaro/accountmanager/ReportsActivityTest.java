/*
 * Robolectric test that ReportsActivity sums the user's expenses across all of that user's
 * accounts into fixed pie slices, and shows their total in the chart's centre text.
 */
package com.calvaro.accountmanager;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    @Test
    public void sumsTheUsersExpensesByCategory() {
        TestStore.clear();
        String shop = TestStore.account("Shop", null);
        String home = TestStore.account("Home", null);
        TestStore.transaction(shop, "Expense", 500, "rent", "01/03/2026");
        TestStore.transaction(shop, "Expense", 40, "Food", "02/03/2026");
        TestStore.transaction(home, "Expense", 60, "FOOD", "03/03/2026");
        TestStore.transaction(home, "Expense", 30, "cash", "03/03/2026");
        TestStore.transaction(home, "Income", 900, "Rent", "04/03/2026");
        // Notes match a category ignoring case and appear capitalised. Rent gives 500, and the 900
        // Rent income is left out. Food gives 40 + 60 = 100, Online gives 0 because it has no
        // transactions, and Cash gives 30. The travel expense of 70 falls into no slice, so the
        // total is 500 + 100 + 30 = 630.
        TestStore.transaction(home, "Expense", 70, "travel", "05/03/2026");

        PieChart chart = Robolectric.buildActivity(ReportsActivity.class).setup().get().findViewById(R.id.pieChart);
        // The data reaches the chart through posted work, so it is read only after idle().
        TestStore.idle();

        PieDataSet dataSet = chart.getData().getDataSet();
        List<String> slices = new ArrayList<>();
        for (PieEntry entry : dataSet.getValues()) {
            slices.add(entry.getLabel() + " " + (int) entry.getValue());
        }
        assertEquals(Arrays.asList("Rent 500", "Food 100", "Online 0", "Cash 30"), slices);
        assertEquals("Total\n₹630", chart.getCenterText().toString());
    }
}
