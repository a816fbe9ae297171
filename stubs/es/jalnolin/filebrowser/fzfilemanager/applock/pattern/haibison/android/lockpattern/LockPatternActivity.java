// Stand-in for the lock-pattern library's screen, written from its callers (IntroActivity,
// SecuritySettingFragment, OneFragment, BatteryCharge): for ACTION_CREATE_PATTERN the user draws a
// pattern of at least 4 dots on a 3x3 grid, then draws it again to confirm; a match is returned
// with RESULT_OK as a char[] in EXTRA_PATTERN, one char per dot in drawing order, '1' to '9'
// numbering the dots row by row from the top left. The UI is built in code.
package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView;
import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView.Cell;

import java.util.Arrays;
import java.util.List;

public class LockPatternActivity extends Activity {

    public static final String ACTION_CREATE_PATTERN =
            "es.jalnolin.filebrowser.fzfilemanager.lockpattern.action.CREATE_PATTERN";
    public static final String EXTRA_PATTERN =
            "es.jalnolin.filebrowser.fzfilemanager.lockpattern.extra.PATTERN";

    private static final int MIN_CELLS = 4;
    private static final String STATE_FIRST = "first_pattern";
    private static final String PROMPT_DRAW = "Draw an unlock pattern.";
    private static final String PROMPT_CONFIRM = "Draw the pattern again to confirm.";

    private TextView prompt;
    private LockPatternView patternView;
    /** The pattern drawn first, waiting for its confirmation; null before that. */
    private char[] firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_CANCELED);
        if (savedInstanceState != null) {
            firstPattern = savedInstanceState.getCharArray(STATE_FIRST);
        }
        setContentView(buildLayout());
        prompt.setText(firstPattern == null ? PROMPT_DRAW : PROMPT_CONFIRM);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                prompt.setText(firstPattern == null ? PROMPT_DRAW : PROMPT_CONFIRM);
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharArray(STATE_FIRST, firstPattern);
    }

    private View buildLayout() {
        int pad = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        prompt = new TextView(this);
        prompt.setGravity(Gravity.CENTER);
        prompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(prompt, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        patternView = new LockPatternView(this);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        gridParams.topMargin = pad;
        gridParams.bottomMargin = pad;
        root.addView(patternView, gridParams);

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void onPatternDrawn(List<Cell> pattern) {
        if (pattern.size() < MIN_CELLS) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            prompt.setText("Connect at least " + MIN_CELLS + " dots. Try again.");
            return;
        }
        char[] drawn = toChars(pattern);
        if (firstPattern == null) {
            firstPattern = drawn;
            prompt.setText("Pattern recorded. " + PROMPT_CONFIRM);
            return;
        }
        if (Arrays.equals(firstPattern, drawn)) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PATTERN, drawn);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        firstPattern = null;
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        prompt.setText("The patterns don't match. " + PROMPT_DRAW);
    }

    /** One char per dot: '1' + row * 3 + column. */
    private static char[] toChars(List<Cell> pattern) {
        char[] chars = new char[pattern.size()];
        for (int i = 0; i < chars.length; i++) {
            Cell cell = pattern.get(i);
            chars[i] = (char) ('1' + cell.getRow() * LockPatternView.SIZE + cell.getColumn());
        }
        return chars;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
