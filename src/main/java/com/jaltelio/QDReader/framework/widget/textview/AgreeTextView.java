/*
 * Shows a checked checkbox beside a sentence that is split across two text views: the characters
 * that fit next to the checkbox go in the first, and the rest go in the second, indented by the
 * checkbox width. setText stores the string and every measure pass redoes the split, because the
 * split depends on measured widths that are zero before the first layout. In the first view the
 * part from the last 《 is coloured red and the text before it grey, using HTML font tags.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.R;

public class AgreeTextView extends LinearLayout {
    private LayoutInflater inflater;
    private View view;
    private String text;
    /**
     * Split index from calculate: characters before it go to tv1 and the rest to tv2. A value of
     * -1 or 0 means no split.
     */
    private int position;

    private TextView tv1;
    private TextView tv2;
    private CheckBox box;
    private float textShowWidth;
    private float checkbox_with;

    public AgreeTextView(Context context) {
        super(context);
        init();
    }

    public AgreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    /**
     * tv2 is indented by the checkbox's measured width plus 5dp and pulled up 5dp. It only gets
     * its real indent once the checkbox has been measured.
     */
    private void setData() {
        LayoutParams tv1Parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv1Parmas.setMargins(DPUtil.dip2px(5),0,0,0);
        tv1.setLayoutParams(tv1Parmas);

        LayoutParams tv2Parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv2Parmas.setMargins(box.getMeasuredWidth() + DPUtil.dip2px(5), -DPUtil.dip2px(5),0,0);
        tv2.setLayoutParams(tv2Parmas);

        position = calculate(text);
        if(position > 0 && position < text.length()) {
            String text2 = text.substring(0, position);
            // From the last 《 the text is red. If a 》 follows it on this line, the red stops after
            // that 》. Otherwise the title runs past the split, and tv1 stays red to its end.
            if (text2.contains("《")) {
                int begion = text2.lastIndexOf("《");
                if (text2.lastIndexOf("》") > begion){
                    int end = text2.lastIndexOf("》") + 1;
                    Spanned textspan2 = Html.fromHtml("<font color='#999999'>"
                            + text2.substring(0, begion ) + "</font><font color='#cb0b3e'>"
                            + text2.substring(begion, end ) + "</font><font color='#999999'>"
                            + text2.substring(end) + "</font>");
                    tv1.setText(textspan2);
                    tv2.setVisibility(View.INVISIBLE);
                }else {
                    Spanned textspan2 = Html.fromHtml("<font color='#999999'>"
                            + text2.substring(0, begion ) + "</font><font color='#cb0b3e'>"
                            + text2.substring(begion, text2.length()) + "</font>");
                    tv1.setText(textspan2);
                }

            }else {
                tv1.setText(Html.fromHtml("<font color='#999999'>" + text2 + "</font>"));
            }
            tv2.setVisibility(View.VISIBLE);
            // The remainder gets no colour unless it holds 》 but no 《, as when a title opened
            // before the split ends here; then the whole remainder is red.
            String text2_ex = text.substring(position, text.length());
            if (text2_ex.contains("《")){
                tv2.setText(text2_ex);
            }else if (text2_ex.contains("》")){
                Spanned textspan = Html.fromHtml("<font color='#cb0b3e'>" + text2_ex + "</font>");
                tv2.setText(textspan);
            }else {
                tv2.setText(text2_ex);
            }
        }else if (text != null) {
            int begion = text.lastIndexOf("《");
            if (begion < 0) begion = text.length();
            String text2 = text.substring(0,begion);
            Spanned textspan = Html.fromHtml("<font color='#999999'>"
                    + text2 + "</font><font color='#cb0b3e'>"
                    + text.substring(begion, text.length()) + "</font>");
            tv1.setText(textspan);
        }
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        view = inflater.inflate(R.layout.agreeview_layout, null);
        tv1 = (TextView) view.findViewById(R.id.suggesttext);
        tv2 = (TextView) view.findViewById(R.id.expendtext);
        box = (CheckBox)view.findViewById(R.id.agree_checkbox);
        box.setChecked(true);
        addView(view);
    }

    public void setText(String text) {
        this.text = text;
        setData();
    }

    /**
     * Adds each character's width, measured with tv1's paint, and stops at the first index where
     * the room left is less than that character's width. Example: with 100px of room and 10px
     * characters, at i = 9 the sum is 100 and the room is 0 < 10, so position is 9 and the
     * increment below makes it 10. Returns -1 for a negative width, for null text, or when
     * everything fits.
     */
    private int calculate(String text) {
        checkbox_with = box.getMeasuredWidth();
        textShowWidth = view.getMeasuredWidth() - checkbox_with - DPUtil.dip2px(5);
        if(textShowWidth < 0) return -1;
        if (text == null) return -1;
        char[] text_char = text.toCharArray();
        int position = -1;
        float showallwidth = 0;
        for (int i = 0; i < text_char.length; i++) {
            float textwidth = tv1.getPaint().measureText(text_char, i, 1);
            showallwidth += textwidth;
            if (textShowWidth - showallwidth < textwidth) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            String end_text = "";
            for (int ii = position; ii < text_char.length; ii++) {
                end_text = end_text + text_char[ii];
            }
        }

        // The stop character belongs to the first part, hence the increment. A stop two characters
        // before the end returns -1, which sends the whole text down the single-view branch.
        if(position>0){
            if(position==text_char.length-2)return  -1;
            else position++;
        }

        return position;
    }

    @Override
    protected void onMeasure(int i, int j) {
        // super measures the children first, so the widths that calculate reads are current for
        // this pass.
        super.onMeasure(i, j);
        setData();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
