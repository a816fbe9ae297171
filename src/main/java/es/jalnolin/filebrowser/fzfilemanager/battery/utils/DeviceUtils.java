package es.jalnolin.filebrowser.fzfilemanager.battery.utils;

import android.content.Context;

public class DeviceUtils {

    /**
     * Rounds dp times density to the nearest pixel. For example, 38 dp at density 3 gives 114 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
