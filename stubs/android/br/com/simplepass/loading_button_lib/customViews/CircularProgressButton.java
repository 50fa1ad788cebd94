package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the loading-button library's CircularProgressButton, which no registry serves: a
 * plain Button with the two members the app calls. While animating it is disabled and reads
 * "Loading..."; revertAnimation gives back its text and enables it.
 */
public class CircularProgressButton extends Button {
    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (idleText == null) {
            idleText = getText();
        }
        setEnabled(false);
        setText("Loading...");
    }

    public void revertAnimation() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(true);
    }
}
