/*
 * A horizontal row made of a label, an EditText, a progress spinner, a clear button and a bottom
 * line, inflated from atom_pub_input_item. init finds the child views and registers this class as
 * the text and focus listener. The attribute-driven constructor then applies the input type, extra
 * input filters, label, hint, gravity and password mode. It can also match another view's width or
 * height once the first layout is done. The text and focus callbacks share the showDelBtn flag to
 * decide when the clear button is visible.
 */
package com.lantalio.atom.pub.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.pub.R;

/**
 * 有标签的输入控件
 * 
 * 
 */
@Deprecated
public class InputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    // 默认值
    private static final int sDefaultMaxLength = 100;
    /**
     * Acts as a sentinel meaning "no inputType attribute". In that case the EditText keeps
     * whatever input type the layout gives it.
     */
    private static final int sDefaultInputType = 65535;
    private static final int sDefaultGravity = Gravity.RIGHT;
    private static final boolean sDefaultPassword = false;

    /**
     * Kept so that setHint(int) can resolve string resources.
     */
    protected Context context;

    private TextView tvItemName;// 标签
    private EditText etInput;// 输入框
    private ProgressBar mProgressCircle; // 进度控件
    private ImageView mBtnDel; // 清除按钮
    /**
     * Gates the clear button in both onTextChanged and onFocusChange. When it is false, the button
     * stays hidden.
     */
    private boolean showDelBtn = true;
    private View line;

    public InputView(final Context context) {
        super(context);
        init(context);
    }

    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Unset label and hint attributes fall back to the empty-string resource, so setLabel and
        // setHint always receive a valid id.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputView);
        final int inputTypeNameResId = ta.getResourceId(R.styleable.InputView_inputLabel,
                R.string.atom_pub_emptyString);
        final int textHinitResId = ta.getResourceId(R.styleable.InputView_textHinit,
                R.string.atom_pub_emptyString);
        final int textMaxLength = ta.getInteger(R.styleable.InputView_textMaxLength, sDefaultMaxLength);
        final int inputType = ta.getInteger(R.styleable.InputView_android_inputType, sDefaultInputType);
        final String digits = ta.getString(R.styleable.InputView_android_digits);
        final int gravity = ta.getInteger(R.styleable.InputView_inputGravity, sDefaultGravity);
        final int heightEqualViewId = ta.getResourceId(R.styleable.InputView_heightEqual, 0);
        final int widthEqualViewId = ta.getResourceId(R.styleable.InputView_widthEqual, 0);
        final boolean isPwd = ta.getBoolean(R.styleable.InputView_isPwd, sDefaultPassword);
        final int rightSpaceNum = ta.getInteger(R.styleable.InputView_rightSpaceNum, 0);
        ta.recycle();
        // Size matching needs an Activity, because the other view is found through the Activity
        // and the listener is attached to its decor view. The listener removes itself on its first
        // call, so the copy happens once. A height or width is copied only when it is positive.
        if ((heightEqualViewId != 0 || widthEqualViewId != 0) && context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            final View heightView = ((Activity) context).findViewById(heightEqualViewId);
                            final View widthView = ((Activity) context).findViewById(widthEqualViewId);

                            if (heightView != null) {
                                final int height = heightView.getHeight();
                                if (height > 0) {
                                    InputView.this.getLayoutParams().height = heightView.getHeight();
                                    InputView.this.requestLayout();
                                }
                            }

                            if (widthView != null) {
                                final int width = widthView.getWidth();
                                if (width > 0) {
                                    InputView.this.getLayoutParams().width = widthView.getWidth();
                                    InputView.this.requestLayout();
                                }
                            }

                        }
                    });
        }

        // Only an inputType attribute that differs from the sentinel replaces the EditText's input
        // type.
        if (inputType != sDefaultInputType) {
            etInput.setInputType(inputType);
        }

        // The new filters are appended to the EditText's existing ones rather than replacing them.
        // With one existing filter and a digits attribute, the array grows to three entries: the
        // existing filter, the digit filter and the length limit.
        final InputFilter[] filters = etInput.getFilters();
        InputFilter[] newFilter;
        if (!TextUtils.isEmpty(digits)) {
            newFilter = new InputFilter[filters.length + 2];
            System.arraycopy(filters, 0, newFilter, 0, filters.length);
            newFilter[filters.length] = DigitsKeyListener.getInstance(digits);
            newFilter[filters.length + 1] = new InputFilter.LengthFilter(textMaxLength);
        } else {
            newFilter = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilter, 0, filters.length);
            newFilter[filters.length] = new InputFilter.LengthFilter(textMaxLength);
        }
        etInput.setFilters(newFilter);

        // The label is padded with rightSpaceNum trailing spaces.
        setLabel(inputTypeNameResId, rightSpaceNum);
        setHint(textHinitResId);
        setInputGravity(gravity);
        // The label size is fixed here at 18dp, whatever the layout specifies.
        setLabelTextSize(18);

        if (isPwd) {
            etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Both constructors call this first, so the child fields are set before any attribute is
     * applied. The EditText gravity set here is later replaced by setInputGravity in the attribute
     * constructor.
     */
    private void init(final Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.atom_pub_input_item, this);
        setGravity(Gravity.CENTER_VERTICAL);
        line = findViewById(R.id.atom_pub_line);
        tvItemName = (TextView) findViewById(R.id.atom_pub_input_item_label);
        etInput = (EditText) findViewById(R.id.atom_pub_input_text_view);
        mProgressCircle = (ProgressBar) findViewById(R.id.atom_pub_progressCircle);
        mBtnDel = (ImageView) findViewById(R.id.atom_pub_input_item_del_btn);
        if (etInput != null) {
            etInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etInput.addTextChangedListener(this);
            etInput.setOnFocusChangeListener(this);
        }

        if (mBtnDel != null) {
            // Clearing the text also triggers onTextChanged with an empty string, which hides the
            // button as well.
            mBtnDel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    etInput.setText("");
                    mBtnDel.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 设置最大输入字符数
     * 
     * @param maxLen
     */
    public void setTextMaxLength(final int maxLen) {
        // getFilters returns an array whose first LengthFilter is replaced in place, and the array
        // is then set back. When there is no LengthFilter, a new one is appended. Only the first
        // match is replaced.
        final InputFilter[] filters = etInput.getFilters();
        boolean isFind = false;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLen);
                isFind = true;
                break;
            }
        }
        if (isFind) {
            etInput.setFilters(filters);
        } else {
            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new InputFilter.LengthFilter(maxLen);
            etInput.setFilters(newFilters);
        }
    }

    /**
     * 设置输入框提示信息
     * 
     * @param hintStr
     */
    public void setHint(final String hintStr) {
        // A null hint is ignored, so the previous hint stays.
        if (hintStr != null) {
            etInput.setHint(hintStr);
        }
    }

    /**
     * 设置输入框水平位置
     * 
     * @param gravity
     */
    public void setInputGravity(final int gravity) {
        etInput.setGravity(gravity);
    }

    /**
     * 设置输入框颜色
     * 
     * @param color
     */
    public void setInputTextColor(final int color) {
        etInput.setTextColor(color);
    }

    /**
     * 设置输入框字号
     * 
     * @param size
     */
    public void setInputTextSize(final int size) {
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置标签颜色
     * 
     * @param color
     */
    public void setLabelColor(final int color) {
        tvItemName.setTextColor(color);
    }

    /**
     * 设置标签字号
     * 
     * @param size
     */
    public void setLabelTextSize(final int size) {
        tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置输入框提示信息
     * 
     * @param resId
     *            提示字符串的资源id
     */
    public void setHint(final int resId) {
        setHint(context.getString(resId));
    }

    /**
     * 是否显示底部分割线
     * 
     * @param show
     */
    public void showDividingLine(final boolean show) {
        // The line view is looked up again so that a changed layout child is still found. A
        // missing line is ignored.
        line = findViewById(R.id.atom_pub_line);
        if (line != null) {
            line.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setLabel(final String text) {
        tvItemName.setText(text);
    }

    /**
     * 标签
     * 
     * @param resId
     */
    public void setLabel(final int resId, final int rightSpqceNum) {
        // Trailing spaces push the label text away from the input. For example, rightSpqceNum 2
        // turns "Name" into "Name" followed by two spaces.
        final StringBuffer text = new StringBuffer(getResources().getString(resId));
        for (int i = 0; i < rightSpqceNum; i++) {
            text.append(" ");
        }
        tvItemName.setText(text);
    }

    /**
     * 输入框
     */
    public EditText getInputEditText() {
        return etInput;
    }

    /**
     * 获取输入框数据
     */
    public String getInput() {
        return etInput.getText().toString();
    }

    /**
     * 设置输入框数据
     * 
     * @param input
     */
    public void setInput(final String input) {
        // setText fires onTextChanged, which may show the clear button. The forced
        // onFocusChange(false) that follows hides it again, so text set in code never leaves the
        // button visible. A null input is ignored.
        if (input != null) {
            etInput.setText(input);
            onFocusChange(etInput, false);
        }
    }

    public ProgressBar getProgressCircle() {
        return mProgressCircle;
    }

    public ImageView getBtnDel() {
        return mBtnDel;
    }

    public void showProgress() {
        mProgressCircle.setVisibility(View.VISIBLE);
    }

    public void closeProgress() {
        mProgressCircle.setVisibility(View.GONE);
    }

    /**
     * Only later text or focus events read the new flag. The button's current visibility is left
     * as it is.
     */
    public void showDelBtn(final boolean showDelBtn) {
        this.showDelBtn = showDelBtn;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The button shows only while there is text and showDelBtn is true. Unlike onFocusChange,
        // this does not check for focus.
        if (s.length() == 0 || !showDelBtn) {
            mBtnDel.setVisibility(View.GONE);
        } else {
            mBtnDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // The button is shown on gaining focus only when the field already has text and the flag
        // allows it. Losing focus always hides it.
        if (hasFocus && etInput.length() != 0 && showDelBtn) {
            mBtnDel.setVisibility(View.VISIBLE);
        } else {
            mBtnDel.setVisibility(View.GONE);
        }
    }
}
