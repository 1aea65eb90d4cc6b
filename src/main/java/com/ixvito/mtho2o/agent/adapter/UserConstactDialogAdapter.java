/*
 * Renders two-part string entries in a dialog list and flags the second part when it looks like a
 * phone number. Each entry must hold at least two elements, because index 0 and index 1 are both
 * read and passed to the row view.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.UserConstactDialogItemView;

import java.util.regex.Pattern;

public class UserConstactDialogAdapter extends AbstractListAdapter<String[]> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, String[] obj, ViewGroup parent) {
        if (convertView == null) {
            convertView = new UserConstactDialogItemView(parent.getContext());
        }
        
        boolean isPhone = false;
        // The pattern is anchored at both ends, so find needs the whole value to be 7 to 12 ASCII
        // digits: 12345678 gives true, while 123456 and 010-1234567 give false.
        String regex = "^[0-9]{7,12}$";
        
        // A null second element skips the match, so isPhone stays false.
        if (null != obj[1]) {
            Pattern p = Pattern.compile(regex);
            isPhone = p.matcher(obj[1]).find();
        }
        
        ((UserConstactDialogItemView) convertView).refreshView(obj[0], obj[1], isPhone);
        return convertView;
    }
    
}
