/*
 * A horizontal row that builds its own EditText and places a clear icon after it; clicking the
 * icon empties the field. The icon is visible only while the field has focus, holds text and
 * showClear is true. That test is rerun after each edit and on each focus change. Otherwise the
 * icon is INVISIBLE rather than GONE, so it keeps its space and the field width never shifts.
 * Callers reach the field through getEditText.
 */
package com.gg.sdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.widget.TouchUtil;

public class GGInputView extends LinearLayout {

    private ImageView ivClear;
    private EditText editText;

    private boolean showClear;

    public GGInputView(Context context) {
        this(context, null);
    }

    public GGInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GGInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showClear = true;
        // The row's own XML attributes go to the inner field as well, so a hint or inputType
        // declared on this view applies to the EditText.
        editText = new EditText(context, attrs, android.R.attr.editTextStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        // Zero width with weight 1 makes the field take all the width the icon leaves.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        editText.setLayoutParams(lp);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        addView(editText, lp);

        ivClear = new ImageView(getContext());
        // 5dp of horizontal padding on each side enlarges the icon's view, and so its tap area,
        // without scaling the image.
        ivClear.setPadding(
                ScreenUtil.dip2px(getContext(), 5),
                0,
                ScreenUtil.dip2px(getContext(), 5),
                0
        );
        ivClear.setImageResource(ResourcesIDHelper.getResourcesDrawableID(getContext(), "com_gg_sdk_svg_clear"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(ivClear, lp);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ivClear.setVisibility(editText.hasFocus() && editable.length() > 0 && showClear ? View.VISIBLE : View.INVISIBLE);
            }
        });

        ivClear.setOnTouchListener(new TouchUtil());
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

        // Hidden at start because the field has neither focus nor text yet.
        ivClear.setVisibility(View.INVISIBLE);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                ivClear.setVisibility(focus && editText.getText().length() > 0 && showClear ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public boolean isShowClear() {
        return showClear;
    }

    /**
     * Only stored. The icon is not refreshed here, so the new value takes effect on the next edit
     * or focus change.
     */
    public void setShowClear(boolean showClear) {
        this.showClear = showClear;
    }

    public EditText getEditText() {
        return editText;
    }
}
