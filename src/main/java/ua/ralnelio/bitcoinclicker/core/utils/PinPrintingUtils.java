/*
 * Shows a positive count as a button's text and makes it visible; zero or below hides it while
 * keeping its space.
 */
package ua.ralnelio.bitcoinclicker.core.utils;

import android.view.View;
import android.widget.Button;

public class PinPrintingUtils {
    public static void printPin(Button v, int count) {
        if (count > 0) {
            v.setText(String.valueOf(count));
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }
}
