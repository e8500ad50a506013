/*
 * A vertical LinearLayout that creates its two TextViews itself instead of inflating a layout, so
 * it can be built in code with null attributes, as ToggleSettingsCell does.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row: a title line over a description (state) line, built in code.
 */
public class SettingsCell extends LinearLayout {

    private final TextView _title;
    private final TextView _description;

    public SettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp in pixels: at density 2.0 this gives 24 px on every side, truncated by the int
        // cast.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        _title = new TextView(context);
        // setTextSize with one argument takes scaled pixels (sp).
        _title.setTextSize(18);
        _description = new TextView(context);
        addView(_title);
        addView(_description);
    }

    public void setTitle(String title) {
        _title.setText(title);
    }

    public void setDescriptionState(String description) {
        _description.setText(description);
    }

    public void setDescVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden line takes no space and the title stands
        // alone.
        _description.setVisibility(visible ? VISIBLE : GONE);
    }
}
