/*
 * Input filter that keeps only characters found in the whitelist string.
 */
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

        StringBuilder kept = new StringBuilder();
        for(int i = start; i < end; i++){
            if(whitelist != null && whitelist.indexOf(source.charAt(i)) != -1){
                kept.append(source.charAt(i));
            }
        }
        // Null tells the view to accept the input unchanged; whitelist "0123456789" turns a typed
        // "1a2" into "12". A null whitelist drops every character.
        return kept.length() == end - start ? null : kept;
    }
}
