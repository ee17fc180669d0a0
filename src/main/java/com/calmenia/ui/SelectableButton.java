/*
 * A Button carrying a checked flag that callers set and read; nothing in this class uses the flag
 * for drawing or clicks.
 */
package com.calmenia.ui;

import android.content.Context;
import android.widget.Button;

public final class SelectableButton extends Button {

    private boolean checked = false;

    public SelectableButton(Context context) {
        super(context);
        checked = false;
    }

    public boolean isChecked() {
        return(checked);
    }

    public void setChecked(boolean value) {
        this.checked = value;
    }
}
