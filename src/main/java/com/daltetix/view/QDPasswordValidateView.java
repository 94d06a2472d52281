/*
 * Shows a three-bar password strength indicator with a label. setValidateLever classifies the text
 * into a level of 0, 20, 60 or 90, and then setLever colours the bars. lastState records the level
 * last drawn, so the bars are redrawn only when the level changes. The view starts at level 0,
 * with all bars grey and the default label.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;

public class QDPasswordValidateView extends LinearLayout {
    private Context ctx;

    /*密码强度等级指示view*/
    private TextView leverLow, leverMiddle, leverHigh;
    /*密码强度等级颜色*/
    private int colorHigh, colorMiddle, colorLow, colorNormal;
    /*用户输入新的密码校验后 判定的强度等级(保存最新的强度等级)*/
    private int newState;
    /*用户输入上一次密码校验后 判定的强度等级(保存上一次的强度等级做比较)*/
    private int lastState;

    private TextView leverStateTextView;

    /**
     * 密码强度校验控件
     */
    public QDPasswordValidateView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        this.ctx = ctx;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        colorHigh = Color.parseColor("#45c751");
        colorMiddle = Color.parseColor("#ff8400");
        colorLow = Color.parseColor("#ef1934");
        colorNormal = Color.parseColor("#f2f3f3");
        LayoutInflater.from(ctx).inflate(R.layout.pwd_validate_view, this, true);
        leverStateTextView = (TextView) findViewById(R.id.lever_state);
        leverLow = (TextView) findViewById(R.id.lever_1);
        leverMiddle = (TextView) findViewById(R.id.lever_2);
        leverHigh = (TextView) findViewById(R.id.lever_3);
        // This draws level 0 and sets lastState to 0, so a first call that classifies as 0 redraws
        // nothing.
        setLever(0);
    }

    public QDPasswordValidateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ctx = context;
        init();
    }

    public QDPasswordValidateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.ctx = context;
        init();
    }

    /**
     * Call this on every text change. It skips redrawing when the new level equals the one last
     * drawn.
     */
    public void setValidateLever(String pwd) {
        passwordStrong(pwd);
        if (newState != lastState) {
            setLever(newState);
        }
    }

    /**
     * 密码强弱  0 太短   20 低   60  中   90高
     *
     * @param lever
     */
    private void setLever(int lever) {
        // Any value other than 20, 60 or 90 falls to the default: three grey bars and the neutral
        // label.
        switch (lever) {
            case 20:
                leverHigh.setBackgroundColor(colorNormal);
                leverMiddle.setBackgroundColor(colorNormal);
                leverLow.setBackgroundColor(colorLow);
                leverStateTextView.setText(ctx.getResources().getString(R.string.pwd_lever_low));
                break;
            case 60:
                leverHigh.setBackgroundColor(colorNormal);
                leverMiddle.setBackgroundColor(colorMiddle);
                leverLow.setBackgroundColor(colorMiddle);
                leverStateTextView.setText(ctx.getResources().getString(R.string.pwd_lever_middle));
                break;
            case 90:
                leverHigh.setBackgroundColor(colorHigh);
                leverMiddle.setBackgroundColor(colorHigh);
                leverLow.setBackgroundColor(colorHigh);
                leverStateTextView.setText(ctx.getResources().getString(R.string.pwd_lever_high));
                break;
            default:
                leverHigh.setBackgroundColor(colorNormal);
                leverMiddle.setBackgroundColor(colorNormal);
                leverLow.setBackgroundColor(colorNormal);
                leverStateTextView.setText(ctx.getResources().getString(R.string.pwd_lever));
                break;
        }
        // This records the level just drawn, which is what setValidateLever compares against.
        lastState = lever;
    }

    /**
     * 密码校验
     *
     * @param pwd 密码字符
     */
    private void passwordStrong(String pwd) {
        // Null, empty and any text shorter than 6 characters all give 0.
        if (TextUtils.isEmpty(pwd)) {// 密码为空
            newState = 0;
        } else {// 不为空
            if (pwd.length() < 6) {// 密码长度过短
                newState = 0;
            } else {
                // The checks run in order, and the first match wins. "123456" gives 20 (digits
                // only). "abc123" passes neither single-class check, nor the digits-or-symbols and
                // letters-or-symbols checks, but matches \w*, so it gives 60. "abc12!" first
                // matches the last pattern and gives 90. Any character outside letters, digits,
                // "_" and "!@#", such as a space, gives 0.
                if (pwd.matches("\\d*"))// 所有数字
                    newState = 20;
                else if (pwd.matches("[a-zA-Z]+"))// 所有字母
                    newState = 20;
                else if (pwd.matches("[!@#_]+"))
                    newState = 20;
                else if (pwd.matches("[0-9!@#_]*"))
                    newState = 60;
                else if (pwd.matches("[a-zA-Z!@#_]*"))
                    newState = 60;
                else if (pwd.matches("\\w*"))
                    newState = 60;
                else if (pwd.matches("[\\w!@#_]*"))
                    newState = 90;
                else
                    newState = 0;
            }
        }
    }
}
