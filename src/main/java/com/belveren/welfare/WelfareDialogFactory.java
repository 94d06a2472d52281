/*
 * Turns a JSON array of welfare ad entries into the matching list dialog. createWelfareAD turns
 * the array back into JSON text and uses Gson to parse it into a list of the model class for the
 * requested type. It then builds a WelfareAdBookDialog for books or a WelfareAdNormalDialog for
 * the other five types. The same constants drive the switches inside WelfareAdNormalDialog, so
 * their values must stay distinct and in step with it.
 */
package com.belveren.welfare;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.WelfareAdAuthor;
import com.daltetix.gsonobject.WelfareAdBook;
import com.daltetix.gsonobject.WelfareAdCategroy;
import com.daltetix.gsonobject.WelfareAdRank;
import com.daltetix.gsonobject.WelfareAdRole;
import com.daltetix.gsonobject.WelfareAdTag;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.belveren.welfare.dialog.WelfareAdBookDialog;

import java.util.List;

import org.json.JSONArray;

public class WelfareDialogFactory {

    public static final String TAG = "WelfareDialogFactory";

    /**
     * Type ids 1 to 6 passed to createWelfareAD and stored as the dialog's mType.
     */
    public static final int TYPE_AD_BOOK = 1;
    public static final int TYPE_AD_CATEGORY = 2;
    public static final int TYPE_AD_RANK = 3;
    public static final int TYPE_AD_TAGS = 4;
    public static final int TYPE_AD_ROLE = 5;
    public static final int TYPE_AD_AUTHOR = 6;

    private Context mContext;

    public WelfareDialogFactory(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Returns null for a null or empty array and for a type outside 1 to 6. The dialog is returned
     * without being shown, so callers must check for null and call show themselves.
     */
    public EcyBaseDialog createWelfareAD(@NonNull JSONArray adData, int type) {

        if (adData == null || adData.length() == 0) {
            Log.d(TAG, "adData is null or size = 0");
            return null;
        }

        EcyBaseDialog dialog = null;
        TypeToken listToken;
        List mListData;
        // A fresh Gson instance is built on every call.
        Gson gson = GsonWrap.buildGson();
        switch (type) {

            case TYPE_AD_BOOK:
                // The anonymous TypeToken subclass keeps the generic element type, so Gson creates
                // WelfareAdBook objects rather than generic maps.
                listToken = new TypeToken<List<WelfareAdBook>>() {
                };
                mListData = gson.fromJson(adData.toString(), listToken.getType());
                // No button callback is given to any dialog built here.
                dialog = new WelfareAdBookDialog(mContext, mListData, null);
                break;
            case TYPE_AD_CATEGORY:
                listToken = new TypeToken<List<WelfareAdCategroy>>() {
                };
                mListData = gson.fromJson(adData.toString(), listToken.getType());
                dialog = new WelfareAdNormalDialog(mContext, mListData, TYPE_AD_CATEGORY, null);
                break;
            case TYPE_AD_RANK:
                listToken = new TypeToken<List<WelfareAdRank>>() {
                };
                mListData = gson.fromJson(adData.toString(), listToken.getType());
                dialog = new WelfareAdNormalDialog(mContext, mListData, TYPE_AD_RANK, null);
                break;
            case TYPE_AD_TAGS:
                listToken = new TypeToken<List<WelfareAdTag>>() {
                };
                mListData = gson.fromJson(adData.toString(), listToken.getType());
                dialog = new WelfareAdNormalDialog(mContext, mListData, TYPE_AD_TAGS, null);
                break;
            case TYPE_AD_ROLE:
                listToken = new TypeToken<List<WelfareAdRole>>() {
                };
                mListData = gson.fromJson(adData.toString(), listToken.getType());
                dialog = new WelfareAdNormalDialog(mContext, mListData, TYPE_AD_ROLE, null);
                break;
            case TYPE_AD_AUTHOR:
                listToken = new TypeToken<List<WelfareAdAuthor>>() {
                };
                mListData = gson.fromJson(adData.toString(), listToken.getType());
                dialog = new WelfareAdNormalDialog(mContext, mListData, TYPE_AD_AUTHOR, null);
                break;
        }
        return dialog;
    }

}
