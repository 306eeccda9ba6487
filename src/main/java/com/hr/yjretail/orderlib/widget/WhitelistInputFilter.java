package com.hr.yjretail.orderlib.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class WhitelistInputFilter implements InputFilter {
    private String whitelist;
    public WhitelistInputFilter(String whitelist){
        this.whitelist = whitelist;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if(whitelist != null && whitelist.indexOf(source.toString()) != -1){
            return source;
        }
        return "";
    }
}
