/*
 * Converts dp to pixels by display density and truncates: 220 dp at density 2.75 gives 605.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.hieuung;

import android.content.Context;

public class SysUtil {

    public static int dptopx(Context context, int dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }

}
