/*
 * A form row for typing a number, with a step index, a name and an EditText. The constructor reads
 * the index, name and theme from the SelectView styleable attributes, then inflates the row and
 * colours it. Each edit in the field is passed as the full text to the Kotlin callback set through
 * setOnTextChanged. The owning screen reads the number with getValue and switches the label
 * colours between the active and default sets. It also opens or closes the soft keyboard through
 * requestInputFocus and clearInputFocus.
 */
package com.dorritro.btmobile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.ui.listener.SelectInputClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A test-step row whose value is typed in (the rating number of step 3); the type names the rating standard. */
public class SelectInputView extends LinearLayout {
    /**
     * onSelect has an empty default body, so an implementer overrides it only when it needs it;
     * the instance is only stored and returned here.
     */
    public interface OnSelectClickListener {
        default void onSelect() {}
    }

    private OnSelectClickListener listener;
    /**
     * Stays null until a setter runs; afterTextChanged then skips the call.
     */
    private Function1<String, Unit> onTextChanged;
    private String type = "";
    /**
     * 1 picks the light palette and any other value picks the black one. The input colours are set
     * once in the constructor, so changing this later recolours only the labels, on the next apply
     * call.
     */
    public int themeType = 1;
    public final TextView indexHeadText, indexText, nameText;
    private final EditText input;

    public SelectInputView(Context context) { this(context, null); }

    public SelectInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectView);
        String index = a.getString(R.styleable.SelectView_select_v_index);
        String name = a.getString(R.styleable.SelectView_select_v_name);
        themeType = a.getInt(R.styleable.SelectView_select_v_theme, 1);
        // The TypedArray is recycled as soon as its values are copied out; it must not be read
        // after this line.
        a.recycle();
        inflate(context, R.layout.ui_select_input_view, this);
        indexHeadText = findViewById(R.id.select_index_head_text);
        indexText = findViewById(R.id.select_index_text);
        nameText = findViewById(R.id.select_name_text);
        input = findViewById(R.id.select_input_edit);
        // When the index attribute is missing, the row shows "3".
        indexText.setText(index == null ? "3" : index);
        nameText.setText(name == null ? "" : name);
        input.setTextColor(color(themeType == 1 ? R.color.ui_step_input_color : R.color.ui_step_input_black_color));
        input.setHintTextColor(color(themeType == 1 ? R.color.ui_step_input_hint_color : R.color.ui_step_input_hint_black_color));
        setOnClickListener(new SelectInputClickListener(this));
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // setSelectText writes through the same EditText, so a programmatic set also reaches
            // the callback.
            public void afterTextChanged(Editable s) { if (onTextChanged != null) onTextChanged.invoke(s.toString()); }
        });
        // A new row starts in the default, inactive label colours.
        applyDefaultColors();
    }

    private int color(int res) { return ContextCompat.getColor(getContext(), res); }

    public OnSelectClickListener getListener() { return listener; }

    public void setListener(OnSelectClickListener listener) { this.listener = listener; }

    /** The typed rating, 0 when it is no number (the callers store it as an int). */
    public int getValue() {
        // The text is trimmed before parsing: " 250 " gives 250 and "-5" gives -5. Empty text,
        // "12a" and values beyond the int range such as "99999999999" all throw and give 0.
        try { return Integer.parseInt(input.getText().toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public void setSelectText(String text) { input.setText(text); }

    public void setHintText(String hint) { input.setHint(hint); }

    public void setOnTextChanged(Function1<String, Unit> listener) { onTextChanged = listener; }

    /**
     * Writes the same field as setOnTextChanged, so whichever setter runs last replaces the other.
     */
    public void setOnTextChangedListener(Function1<String, Unit> listener) { onTextChanged = listener; }

    /**
     * The input is made visible before focusing, because a hidden view cannot take focus or the
     * keyboard.
     */
    public void showInput() {
        input.setVisibility(View.VISIBLE);
        requestInputFocus();
    }

    public void requestInputFocus() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it. If the service is unavailable,
        // focus still moves but no keyboard is requested.
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearInputFocus() {
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is null while the view is detached; hiding then has no effect.
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public void applyActiveColors() {
        indexHeadText.setTextColor(color(themeType == 1 ? R.color.ui_step_flag_active_color : R.color.ui_step_flag_black_active_color));
        indexText.setTextColor(color(themeType == 1 ? R.color.ui_step_index_active_color : R.color.ui_step_index_black_active_color));
        nameText.setTextColor(color(themeType == 1 ? R.color.ui_step_name_active_color : R.color.ui_step_name_black_active_color));
    }

    public void applyDefaultColors() {
        indexHeadText.setTextColor(color(themeType == 1 ? R.color.ui_step_flag_color : R.color.ui_step_flag_black_color));
        indexText.setTextColor(color(themeType == 1 ? R.color.ui_step_index_color : R.color.ui_step_index_black_color));
        nameText.setTextColor(color(themeType == 1 ? R.color.ui_step_name_color : R.color.ui_step_name_black_color));
    }
}
