/*
 * An EditText that rejects emoji input and shows a clear icon at its end edge, clearing the text
 * when the icon is tapped. The constructor appends the emoji filter after any filters already set,
 * then init loads the icon and hooks text changes. setDrawable decides whether the icon shows, and
 * it is rerun on each text change, on each real change of enabled state and on each size change.
 * onSizeChanged also fixes the icon's size in mHeight before that rerun.
 */
package com.gg.sdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.gg.sdk.core.utils.ResourcesIDHelper;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//可以显示删除按钮的EditText，只适用于垂直居中时使用
public class GGEditText extends EditText {

    /**
     * Shared by setDrawable, which places it in the end slot, and onTouchEvent, which compares
     * that slot against it to tell whether the icon is showing.
     */
    private Drawable mClearDrawable;
    /**
     * Icon edge in pixels; 0 until the first onSizeChanged, so before layout the icon would get
     * zero-size bounds.
     */
    private int mHeight;

    /**
     * A match anywhere in the inserted text rejects the whole insertion. Returning an empty string
     * inserts nothing, so a paste with one matching character drops everything else too; returning
     * null keeps the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]" ,
                            Pattern.UNICODE_CASE |
                                Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_LONG).show();
                return "";
            }
            return null;
        }
    };

    public GGEditText(Context context) {
        this(context, null);
    }

    public GGEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Filters already set, such as a length limit from XML, are kept and run first; copyOf
        // adds one empty last slot for the emoji filter.
        InputFilter []filters=getFilters();
        InputFilter []newFilters= Arrays.copyOf(filters,filters.length+1);
        newFilters[newFilters.length-1]=emojiFilter;
        setFilters(newFilters);

        init();
    }

    private void init() {
        mClearDrawable = getContext().getResources().getDrawable(
                ResourcesIDHelper.getResourcesDrawableID(getContext(), "com_gg_sdk_svg_clear"));

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDrawable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The icon shows only for single-line, enabled, non-empty fields whose gravity is not exactly
     * END. setCompoundDrawables draws with each drawable's current bounds, so the icon gets an
     * mHeight square first; the other branch empties the end slot and resets the rest to their
     * intrinsic size.
     */
    private void setDrawable() {
        if (getMaxLines() == 1 && isEnabled() && length() >= 1 && getGravity() != Gravity.END) {
            Drawable[] drawables = getCompoundDrawablesRelative();
            mClearDrawable.setBounds(0, 0, mHeight, mHeight);
            drawables[2] = mClearDrawable;
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        } else {
            Drawable[] drawables = getCompoundDrawablesRelative();
            drawables[2] = null;

            setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],null,drawables[3]);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Read before super updates the state, so a repeat call with the same value skips the
        // refresh.
        boolean changed = enabled != isEnabled();
        super.setEnabled(enabled);
        // 状态更新后再刷新删除按钮
        if (changed) {
            setDrawable();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit zone is a strip of the icon's intrinsic width just inside the right padding,
            // and counts only while setDrawable shows the icon. The event still reaches super, so
            // focus and cursor handling run.
            if (getCompoundDrawables()[2] == mClearDrawable
                    && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The icon fits the content height but never exceeds 48 pixels. For example, h=120 with
        // 20px top and bottom padding gives min(48,80)=48, and h=60 with 10px padding gives 40.
        mHeight = Math.min(48, h-getPaddingTop()-getPaddingBottom());

        setDrawable();
    }
}
