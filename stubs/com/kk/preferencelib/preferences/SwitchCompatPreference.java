// Stand-in for the preference library's switch preference (com.kk.preferencelib): a SwitchPreference
// that tells its listeners the new value after the user changes the switch.
package com.kk.preferencelib.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class SwitchCompatPreference extends SwitchPreference {
    private OnSwitchChangeListener switchListener;
    private OnValueChangeListener valueListener;
    private boolean userChange;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(Object value);
    }

    public interface OnValueChangeListener {
        void onValueChange(Object value);
    }

    public SwitchCompatPreference(Context context) {
        super(context);
    }

    public SwitchCompatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.switchListener = listener;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }

    // Both user paths (row click and the switch widget) ask callChangeListener, then setChecked.
    @Override
    protected boolean callChangeListener(Object newValue) {
        userChange = super.callChangeListener(newValue);
        return userChange;
    }

    /** A call from code changes the value silently; a user change is passed on after it is set. */
    @Override
    public void setChecked(boolean checked) {
        final boolean changed = isChecked() != checked;
        final boolean fromUser = userChange;
        userChange = false;
        super.setChecked(checked);
        if (fromUser && changed) {
            final Boolean value = checked;
            if (switchListener != null) switchListener.onSwitchChanged(value);
            if (valueListener != null) valueListener.onValueChange(value);
        }
    }
}
