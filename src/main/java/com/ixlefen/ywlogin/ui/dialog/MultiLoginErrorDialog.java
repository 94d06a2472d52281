/*
 * Custom content for a DialogBuilder-managed dialog: it inflates a layout with two clickable items
 * and wires both to this view's onClick. Both the search-password item and the cancel item dismiss
 * the builder's dialog through DialogBuilder.dismiss, and they do nothing when the builder is
 * null.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlefen.ywlogin.ui.R;

public class MultiLoginErrorDialog extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private DialogBuilder dialogBuilder;

    /**
     * dialogBuilder may be null; clicks then leave everything unchanged.
     */
    public MultiLoginErrorDialog(Context context, DialogBuilder dialogBuilder) {
        super(context);
        this.mContext = context;
        this.dialogBuilder = dialogBuilder;
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout's root layout_ attributes are dropped, and
        // addView gives the child this RelativeLayout's default wrap-content params.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ywlogin_multi_loginerror_view, null);
        addView(contentView);

        contentView.findViewById(R.id.mSearchPwdTextView).setOnClickListener(this);
        contentView.findViewById(R.id.mCancelTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; clicks on any other view fall through with no action.
        if (v.getId() == R.id.mSearchPwdTextView) {
            goToSearchPasswordActivity();
        } else if (v.getId() == R.id.mCancelTextView) {
            if (dialogBuilder != null) {
                dialogBuilder.dismiss();
            }
        }
    }

    /**
     * Dismisses the builder's dialog; nothing else happens on this path.
     */
    private void goToSearchPasswordActivity() {
        if (dialogBuilder != null) {
            dialogBuilder.dismiss();
        }

    }

}
