// Stand-in for MPAndroidChart's chart components, the description and the legend (see PieChart).
package com.github.mikephil.charting.components;

public class ComponentBase {

    /**
     * Ignored here; in MPAndroidChart, it turns drawing of the description or legend on or off.
     */
    public void setEnabled(boolean enabled) {
    }
}
