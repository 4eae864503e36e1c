/*
 * Quantity stepper made of a minus button, a count text and a plus button, inflated from a layout.
 * Button clicks step the count between 1 and the smaller of the inventory and purchase limits, and
 * notify OnNumChangeListener with the new value and a direction. At the upper limit a click
 * instead sends a warning through OnWarnListener for whichever limit is lower. Typed edits pass
 * through the TextWatcher, which pulls the text back into range, so set the limits before calling
 * setCurrentNumber.
 */
package com.elvono.designerplatform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvono.designerplatform.R;

public class NumberButton extends LinearLayout implements View.OnClickListener, TextWatcher {


    private TextView mCount;

    /**
     * Both limits start at Integer.MAX_VALUE, so when neither is set only the lower bound of 1
     * applies.
     */
    private int mInventory = Integer.MAX_VALUE;
    private int mBuyMax = Integer.MAX_VALUE;

    private OnWarnListener mOnWarnListener;
    private OnNumChangeListener onNumChangeListener;

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OnNumChangeListener getOnNumChangeListener() {
        return this.onNumChangeListener;
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public NumberButton(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout, this);

        TextView increase = findViewById(R.id.button_add);
        increase.setOnClickListener(this);
        TextView decrease = findViewById(R.id.button_decrease);
        decrease.setOnClickListener(this);
        mCount = findViewById(R.id.text_count);
        mCount.addTextChangedListener(this);
        mCount.setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberButton);
        // Sizes default to -1, so the > 0 checks below keep the inflated layout's own sizes when
        // an attribute is absent.
        boolean editable = typedArray.getBoolean(1, true);
        int btnWidth = typedArray.getDimensionPixelSize(0, -1);
        int textWidth = typedArray.getDimensionPixelSize(4, -1);
        int textSize = typedArray.getDimensionPixelSize(3, -1);
        int textColor = typedArray.getColor(2, Color.BLACK);
        typedArray.recycle();

        setEditable(editable);
        mCount.setTextColor(textColor);
        decrease.setTextColor(textColor);
        increase.setTextColor(textColor);
        if (textSize > 0) {
            mCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (btnWidth > 0) {
            // Both buttons share this one LayoutParams instance, giving them the same fixed width
            // and the full height.
            LayoutParams params = new LayoutParams(btnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            decrease.setLayoutParams(params);
            increase.setLayoutParams(params);
        }

        if (textWidth > 0) {
            LayoutParams params = new LayoutParams(textWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mCount.setLayoutParams(params);
        }
    }

    /**
     * Parses the shown text. If the text is empty, not an integer or outside int range, it is
     * reset to 1 and 1 is returned. That setText re-enters onTextChanged, which then finds 1 and
     * leaves it, so clearing the field shows 1 at once.
     */
    public int getNumber() {
        int num;
        try {
            num = Integer.parseInt(mCount.getText().toString());
        } catch (NumberFormatException e) {
            num = 1;
            mCount.setText("" + num);
        }
        return num;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int num = getNumber();
        if (id == R.id.button_decrease) {
            if (num > 1) {
                mCount.setText("" + (num - 1));
                if (onNumChangeListener!=null){
                    // Re-reads the text instead of using num - 1, because setText already ran
                    // onNumberInput, which may have changed the value.
                    onNumChangeListener.onNumChange(getNumber(), 0);
                }
            }
        } else if (id == R.id.button_add) {
            // Inventory 5 with buy max 3 stops the increase at 3. Because inventory is not below
            // buy max, the buy-max warning fires; when the two limits are equal, it fires as well.
            if (num < Math.min(mBuyMax, mInventory)) {
                mCount.setText("" + (num + 1));
                if (onNumChangeListener!=null){
                    onNumChangeListener.onNumChange(getNumber(), 1);
                }
            } else {//超过最大限制
                if (mInventory < mBuyMax) {
                    warningForInventory();
                } else {
                    warningForBuyMax();
                }
            }
        }
    }

    /**
     * Runs on every text change, including this class's own setText calls, so both typed and set
     * values are pulled into range. A value of 0 or less becomes 1 with no warning. A value above
     * the limit becomes the limit and fires the lower limit's warning; the rewrite re-enters here
     * and finds the value in range.
     */
    private void onNumberInput() {
        int num = getNumber();
        if (num <= 0) {
            mCount.setText("1");
        } else {
            int min = Math.min(mBuyMax, mInventory);
            if (num > min) {
                mCount.setText("" + min);
                if (mInventory < mBuyMax) {
                    warningForInventory();
                } else {
                    warningForBuyMax();
                }
            }
        }
    }

    private void warningForInventory() {
        if (mOnWarnListener != null) {
            mOnWarnListener.onWarningForInventory(mInventory);
        }
    }

    private void warningForBuyMax() {
        if (mOnWarnListener != null) {
            mOnWarnListener.onWarningForBuyMax(mBuyMax);
        }
    }

    /**
     * 设置是否可编辑
     */
    private void setEditable(boolean editable) {
        if (editable) {
            mCount.setFocusable(true);
            // The no-argument DigitsKeyListener accepts only digits, with no sign or decimal
            // point.
            mCount.setKeyListener(new DigitsKeyListener());
        } else {
            mCount.setFocusable(false);
            mCount.setKeyListener(null);
        }
    }

    /**
     * A value below 1 still ends up as 1, through onNumberInput on the final setText. With
     * inventory 10 and buy max unset, 15 shows 10 with no warning, because the value is reduced
     * before the text is set.
     */
    public NumberButton setCurrentNumber(int currentNumber) {
        if (currentNumber < 1) {
            mCount.setText("1");
        }
        mCount.setText("" + Math.min(Math.min(mBuyMax, mInventory), currentNumber));
        return this;
    }

    public int getInventory() {
        return mInventory;
    }

    /**
     * Changing a limit does not re-check the shown count; it takes effect on the next click or
     * text change.
     */
    public NumberButton setInventory(int inventory) {
        this.mInventory = inventory;
        return this;
    }

    public int getBuyMax() {
        return mBuyMax;
    }

    public NumberButton setBuyMax(int buyMax) {
        this.mBuyMax = buyMax;
        return this;
    }

    public NumberButton setOnWarnListener(OnWarnListener onWarnListener) {
        this.mOnWarnListener = onWarnListener;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onNumberInput();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    public interface OnWarnListener {
        void onWarningForInventory(int inventory);

        void onWarningForBuyMax(int buyMax);
    }
    public interface OnNumChangeListener {
        /**
         * state is 0 after a decrease and 1 after an increase; typed edits do not call this.
         */
        void onNumChange(int number,int state);
    }
}
