/*
 * Asks for a new unlock pattern in two passes, with the first drawing held in firstPattern. The
 * first drawing needs at least MIN_DOTS characters, and the second must match it exactly.
 * LockPatternView calls onPatternEntered after each drawing. A match saves through
 * LauncherSettings, sets RESULT_OK and finishes, while a mismatch returns to the first pass.
 * patternLayout builds the shared screen with the prompt above the grid.
 */
package com.privodor.galaxy.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;

/**
 * Sets the unlock pattern: it is drawn twice and, when both match, stored where
 * LauncherSettings.getUnlockPattern reads it. The result is RESULT_OK once it is stored.
 */
public class ChooseLockPattern extends Activity implements LockPatternView.OnPatternListener {
    /**
     * Checked against the length of the pattern string.
     */
    static final int MIN_DOTS = 4;
    private TextView prompt;
    private LockPatternView patternView;
    /**
     * Null while waiting for the first drawing. Holds that drawing while waiting for the
     * confirmation.
     */
    private String firstPattern;

    /** From an Activity the request code comes back to it; from another context it is dropped. */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseLockPattern.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as start when given an Activity.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseLockPattern.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prompt = new TextView(this);
        prompt.setText(R.string.lock_pattern_draw);
        patternView = new LockPatternView(this);
        patternView.setOnPatternListener(this);
        setContentView(patternLayout(this, prompt, patternView));
    }

    /** The prompt above a square pattern grid, shared with UnlockPatternActivity. */
    static LinearLayout patternLayout(Context context, TextView prompt, LockPatternView patternView) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The grid is a square as wide as the screen, measured once when the layout is built.
        int side = context.getResources().getDisplayMetrics().widthPixels;
        layout.addView(prompt);
        layout.addView(patternView, new LinearLayout.LayoutParams(side, side));
        return layout;
    }

    @Override
    public void onPatternEntered(String pattern) {
        // Cleared on every call, so each drawing starts from an empty grid.
        patternView.clearPattern();
        if (firstPattern == null) {
            // Example: with MIN_DOTS at 4, a three-character pattern stays in the first pass and
            // shows the too-short prompt.
            if (pattern.length() < MIN_DOTS) {
                prompt.setText(R.string.lock_pattern_too_short);
                return;
            }
            firstPattern = pattern;
            prompt.setText(R.string.lock_pattern_confirm);
        } else if (firstPattern.equals(pattern)) {
            // The confirmation is not length-checked. It only has to equal firstPattern.
            LauncherSettings.setUnlockPattern(this, pattern);
            Toast.makeText(this, R.string.lock_pattern_saved, Toast.LENGTH_SHORT).show();
            // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
            // Backing out leaves the default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch starts over from the first drawing.
            firstPattern = null;
            prompt.setText(R.string.lock_pattern_mismatch);
        }
    }
}
