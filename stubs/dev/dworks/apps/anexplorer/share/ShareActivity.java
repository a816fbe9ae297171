// Stand-in for the file explorer's Wi-Fi share screen, written from its caller (MainActivity's
// drawer items 8-10): a plain screen, built in code, whose title tells which of the three modes was
// asked for in the "SCREEN_TYPE" extra. The transfer itself is not part of this stand-in.
package dev.dworks.apps.anexplorer.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ShareActivity extends Activity {

    private static final String EXTRA_SCREEN_TYPE = "SCREEN_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(EXTRA_SCREEN_TYPE);
        String title;
        if ("TRANSFER_FILE".equals(type)) {
            title = "Transfer files";
        } else if ("SERVER_FILE".equals(type)) {
            title = "Share files from a server";
        } else if ("RECEIVE_FILE".equals(type)) {
            title = "Receive files";
        } else {
            // No known mode was asked for: there is nothing to show.
            finish();
            return;
        }
        setTitle(title);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setContentView(titleView);
    }
}
