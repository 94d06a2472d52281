/*
 * Shows a single line of text between a topic icon on the left and a lead arrow container on the
 * right. The layout is inflated once, and the icon, arrow and text view are all sized to one text
 * line height; setTextSize repeats that sizing for the new size. After every measure pass the text
 * width is compared with the space left between icon and arrow, and the arrow image is switched
 * accordingly. Taps on the strip go to the listener given to setTextOnClickListener, taps on the
 * arrow container go to a TrumpetClickListener holding this view.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.widget.QDImageView;

public class TrumpetView extends LinearLayout {
    RelativeLayout trumpetLayout;
    View rootView;
    QDImageView iconView;
    QDImageView leadImage;
    LinearLayout leadContainer;
    TextView textView;
    Context context;
    String text;
    /**
     * The extend image is set on overflow only while this is 0; nothing here changes it.
     */
    int extendState = 0;
    int reservedCount;
    boolean textOverflow;
    /**
     * Number of text-region widths the whole text spans, set by checkTextOverflow.
     */
    int pageCount;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    OnClickListener leadClickListener = new TrumpetClickListener(this);

    public TrumpetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TrumpetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params;
        // Inflated without a parent and attached through addView at the end of initView.
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_trumpettextview_layout, null);
        trumpetLayout = (RelativeLayout) rootView.findViewById(R.id.trumpet_layout);
        iconView = (QDImageView) rootView.findViewById(R.id.trumpet_icon);
        leadImage = (QDImageView) rootView.findViewById(R.id.trumpet_lead);
        leadContainer = (LinearLayout) rootView.findViewById(R.id.trumpet_lead_view);
        textView = (TextView) rootView.findViewById(R.id.trumpet_textview);
        textView.setLineSpacing(DpUtil.dp2px(context, 2.0f), 1.0f);
        // Fixing the height to one line height keeps only one line visible.
        textView.setHeight(textView.getLineHeight());
        iconView.setImageBitmap(loadBitmap(R.drawable.icon_topic));
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textView.getLineHeight()));
        RelativeLayout.LayoutParams leadContainerParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leadContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leadContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.trumpet_textview);
        leadContainer.setLayoutParams(leadContainerParams);
        // leadImage sits inside the LinearLayout container, hence LinearLayout parameters here.
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textView.getLineHeight());
        leadImage.setLayoutParams(params);
        leadContainer.setOnClickListener(leadClickListener);
        // Called from the constructors, before any setText, so the field is still null here.
        textView.setText(text);
        addView(rootView);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public void setTextSize(float textSize) {
        textView.setTextSize(textSize);
        textView.setHeight(textView.getLineHeight());
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textView.getLineHeight()));
        leadImage.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textView.getLineHeight()));
    }

    public void setTextOnClickListener(OnClickListener listener) {
        trumpetLayout.setOnClickListener(listener);
    }

    /*
     * 这里需要在measure后才能取TextView及icon的size，判断文字是否会发生溢出，否则无效
     */
    public void refreshLeadIcon() {
        // Needs measured sizes, which is why onMeasure calls it after super.onMeasure.
        textOverflow = checkTextOverflow(text);
        if (textOverflow) {
            if (extendState == 0) {
                leadImage.setImageBitmap(loadBitmap(R.drawable.v6_buy_group_extend));
            }
        } else {
            // Without overflow the unextend image is set regardless of extendState.
            leadImage.setImageBitmap(loadBitmap(R.drawable.v6_buy_group_unextend));
        }
    }

    /**
     * Decodes a new bitmap on every call, including each measure pass.
     */
    private Bitmap loadBitmap(final int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /*
     * 这里需要在measure后才能取TextView及icon的size，要不无效，否则分体无法判断是否文字溢出
     */
    private boolean checkTextOverflow(String text) {
        boolean overFlow = false;
        // Width left for text between icon and arrow: a root of 300 with a 20 icon and a 16 arrow
        // leaves 264.
        int textRegionWidth = rootView.getMeasuredWidth() - iconView.getMeasuredWidth() - leadImage.getMeasuredWidth();
        if (textRegionWidth >= 0 && text != null) {
            // This runs from onMeasure, so text may still be null before setText; that case
            // is treated as no overflow.
            char[] chars = text.toCharArray();
            float textLength = 0;
            // The loop runs to the end even after overflow is found, so the full width is
            // available for pageCount.
            for (int i = 0; i < chars.length; ++i) {
                textLength += textView.getPaint().measureText(chars, i, 1);
                if (textLength > textRegionWidth) {
                    overFlow = true;
                }
            }
            // With text 600 wide and a region of 264, 600/264 = 2.27 gives a pageCount of 3.
            pageCount = (int) (textLength / textRegionWidth) + 1;
        }
        return overFlow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the measured widths read by checkTextOverflow are current.
        refreshLeadIcon();
    }

    /**
     * These overrides only delegate to the superclass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
