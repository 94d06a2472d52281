package com.daltetix.login.registercountry;

import android.view.View;
import android.widget.TextView;

import com.daltetix.R;

/**
 * One row of the country code list: the letter header of its section, the country and its code.
 */
public class RegisterCountryCodeViewHolder {
    public final TextView category;
    public final TextView name;
    public final TextView code;

    public RegisterCountryCodeViewHolder(View view, int position) {
        category = view.findViewById(R.id.country_code_category);
        name = view.findViewById(R.id.country_code_name);
        code = view.findViewById(R.id.country_code_code);
    }
}
