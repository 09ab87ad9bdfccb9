package com.privodor.galaxy.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.privodor.galaxy.R;
import com.privodor.galaxy.settings.LauncherSettings;

/**
 * Asks for the stored unlock pattern. On a match it returns RESULT_OK (the settings then show
 * the security screen) and starts the intent it was given, if any.
 */
public class UnlockPatternActivity extends Activity implements LockPatternView.OnPatternListener {
    static final String EXTRA_NEXT = "next_intent";
    private TextView prompt;
    private LockPatternView patternView;

    /** next: started once the pattern matches; null when only the result is wanted. */
    public static void start(Context context, int requestCode, Intent next) {
        Intent intent = new Intent(context, UnlockPatternActivity.class);
        intent.putExtra(EXTRA_NEXT, next);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prompt = new TextView(this);
        prompt.setText(R.string.lock_pattern_enter);
        patternView = new LockPatternView(this);
        patternView.setOnPatternListener(this);
        setContentView(ChooseLockPattern.patternLayout(this, prompt, patternView));
    }

    @Override
    public void onPatternEntered(String pattern) {
        patternView.clearPattern();
        if (!pattern.equals(LauncherSettings.getUnlockPattern(this))) {
            prompt.setText(R.string.lock_pattern_wrong);
            return;
        }
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next != null) {
            startActivity(next);
        }
        setResult(RESULT_OK);
        finish();
    }
}
