/*
 * A base for simple LMS screens that build their form in code. The layout supplies a vertical
 * container. Subclasses call super.initView, then add fields, buttons and text views, which appear
 * in call order. start opens a screen from any Context, and text reads a field's trimmed value.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;

/** Plain LMS screen: title bar and a column of fields and buttons. */
public abstract class LmsFormActivity extends LmsBaseActivity {
    /**
     * Null until initView runs; calling any add method before that throws a NullPointerException.
     */
    protected LinearLayout mContent;

    static void start(Context context, Intent intent) {
        // Without this flag, the Android platform refuses to start an activity from a non-Activity
        // context, such as the application context.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_form;
    }

    @Override
    public void initView() {
        mContent = findViewById(R.id.ll_content);
    }

    protected EditText addEdit(int id, int hint, boolean password) {
        EditText e = new EditText(this);
        // Giving the view an id lets Android save and restore its text when the activity is
        // recreated.
        e.setId(id);
        e.setHint(hint);
        // Without the password flag, the field keeps the default text input type.
        if (password) e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mContent.addView(e);
        return e;
    }

    protected Button addButton(int id, int text, View.OnClickListener l) {
        Button b = new Button(this);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(l);
        mContent.addView(b);
        return b;
    }

    protected TextView addText(int id, CharSequence text) {
        TextView t = new TextView(this);
        t.setId(id);
        t.setText(text);
        mContent.addView(t);
        return t;
    }

    protected String text(EditText e) {
        return e.getText().toString().trim();
    }
}
