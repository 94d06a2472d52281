/*
 * Shows a country code picker, built from RegisterCountryCodeView, inside the layout's container,
 * with a cancel button that closes the screen; the email register entry is hidden.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.view.RegisterCountryCodeView;

public class RegisterCountryCodeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout container;
    private RegisterCountryCodeView countryCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_countrycode_activity);

        this.initViews();
    }

    private void initViews() {
        this.container = (RelativeLayout)this.findViewById(R.id.mContainer);
        // The view is created only once and then added to the container.
        if (this.countryCodeView == null)
            this.countryCodeView = new RegisterCountryCodeView(this);
        this.container.addView(this.countryCodeView);

        this.findViewById(R.id.mCancelTextView).setOnClickListener(this);
        // The email register entry is hidden, although it keeps a click listener.
        this.findViewById(R.id.mEmailRegisterLayout).setVisibility(View.GONE);
        this.findViewById(R.id.mEmailRegisterLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Cancel simply finishes the screen.
        if (v.getId() == R.id.mCancelTextView) {
            this.finish();
        } else if (v.getId() == R.id.mEmailRegisterLayout) {
            
        }
    }
}
