package com.daltetix.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A developer test screen: one input, prefilled with the screen's default, and a button that runs
 * the screen's action with what was typed. Subclasses may add views below.
 */
abstract class DevInputActivity extends AppCompatActivity {

    protected LinearLayout mRoot;
    protected EditText mInput;

    protected abstract String defaultInput();

    protected abstract String buttonText();

    protected abstract void onAction(String input);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mRoot.setPadding(padding, padding, padding, padding);
        mInput = new EditText(this);
        mInput.setText(defaultInput());
        mRoot.addView(mInput);
        Button button = new Button(this);
        button.setText(buttonText());
        button.setOnClickListener((View v) -> onAction(mInput.getText().toString().trim()));
        mRoot.addView(button);
        setContentView(mRoot);
    }
}
