package com.ixvito.mtho2o.local;

import android.content.Context;

import com.syvania.mobi.common.setting.SettingRepo;
import com.google.gson.reflect.TypeToken;
import com.ixvito.mtho2o.model.estate.EstateItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EstateSearchHistoryLocal {
    private static EstateSearchHistoryLocal instance = new EstateSearchHistoryLocal();
    private final static String KEY_ESTATE_HISTORY = "key_estate_history";


    private Context mContext;
    public static EstateSearchHistoryLocal getInstance(){
       return instance;
    }
    public void init(Context context){
        this.mContext = context;
    }
    /**
     * An item is appended only when no stored item equals it, so the list keeps insertion order
     * without duplicates. The list is written back even when nothing was added.
     */
    public void addEstateHistory(EstateItem estateItem){
        ArrayList<EstateItem> list  = getEstateHistory();
        boolean exists = false;
        for(int i = 0;i<list.size();i++){
            if(estateItem.equals(list.get(i))){
                exists = true;
                break;
            }
        }
        if(!exists) {
            list.add(estateItem);
        }
        SettingRepo.setGson(mContext,KEY_ESTATE_HISTORY, list);
    }
    /**
     * Removes the most recently appended item; on an empty list it just stores the empty list
     * again.
     */
    public void removeLast(){
        ArrayList<EstateItem> list  = getEstateHistory();
        if(list.size()>0){
            list.remove(list.size() - 1);
        }
        SettingRepo.setGson(mContext,KEY_ESTATE_HISTORY, list);
    }
    public ArrayList<EstateItem> getEstateHistory(){
        Type type = new TypeToken<ArrayList<EstateItem>>(){}.getType();
        ArrayList<EstateItem> list  = SettingRepo.getGson(mContext, KEY_ESTATE_HISTORY, type);
        // Never returns null, so callers can iterate over or change the result directly.
        if(list == null){
            list = new ArrayList<EstateItem>();
        }
        return list;
    }
    public void cleanHistory(){
        Type type = new TypeToken<ArrayList<EstateItem>>(){}.getType();
        ArrayList<EstateItem> list  = SettingRepo.getGson(mContext, KEY_ESTATE_HISTORY, type);
        // Nothing is written when no history has ever been stored.
        if(list != null){
            list.clear();
            SettingRepo.setGson(mContext,KEY_ESTATE_HISTORY, list);
        }
    }

}
