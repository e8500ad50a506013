/*
 * A horizontal row holding a SettingsCell that takes the spare width and a Switch at the end. The
 * class keeps the listener, so setIsChecked can detach it and reattach it around changes made in
 * code.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Settings row with a switch: a SettingsCell for the texts and a Switch at the end, built in code.
 */
public class ToggleSettingsCell extends LinearLayout {

    /**
     * Public, so callers set the title and description on the inner cell directly.
     */
    public SettingsCell _settingsCell;
    private final Switch _switch;
    private CompoundButton.OnCheckedChangeListener _listener;

    public ToggleSettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        _settingsCell = new SettingsCell(context, null);
        _switch = new Switch(context);
        // Width 0 with weight 1 makes the text part fill whatever space the switch leaves.
        addView(_settingsCell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(_switch);
    }

    /**
     * Sets the switch without calling the listener, so only the user's flip reports a change.
     */
    public void setIsChecked(boolean checked) {
        _switch.setOnCheckedChangeListener(null);
        _switch.setChecked(checked);
        // Reattaches the saved listener; before setOnCheckedChangeListener is first called it is
        // null, and the switch stays without one.
        _switch.setOnCheckedChangeListener(_listener);
    }

    public boolean isChecked() {
        return _switch.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _listener = listener;
        // Stored as well as attached, so setIsChecked can restore it after a change made in code.
        _switch.setOnCheckedChangeListener(listener);
    }
}
