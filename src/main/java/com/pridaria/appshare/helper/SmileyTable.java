/*
 * Loads emoticon codes and their resource ids from two array resources into static arrays and two
 * lookup maps. These are shared by every instance and used by EmoticonManager to resolve codes.
 * The arrays are read from resources only on the first construction, while each construction
 * rebuilds the maps from them. The page methods return fixed blocks of 18 entries, padded with 0
 * or empty strings.
 */
package com.pridaria.appshare.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pridaria.appshare.R;

import java.util.HashMap;

public final class SmileyTable
{

    static Resources resources;
    static String[] smileyCodes;
    static int[] smileyResIds;
    /**
     * Pairs are built by position, so the i-th code belongs to the i-th id; values are stored
     * boxed.
     */
    static HashMap codeToResId = new HashMap();
    static HashMap resIdToCode = new HashMap();
    /**
     * Length of the shorter array, so surplus entries in the longer one get no mapping.
     */
    static int smileyCount = 0;

    SmileyTable(final Context context)
    {
        resources = context.getResources();
        loadSmileys();
    }

    public static int getSmileyCount(){
    	return smileyCount;
    }
    
    /**
     * Returns 0 for unknown codes, and for every code before a table is built; EmoticonManager
     * leaves such text unchanged.
     */
    public static int getResIdForCode(String code)
    {
        if( codeToResId.containsKey(code)){
        	return ((Integer)codeToResId.get(code)).intValue();
        }else{
        	return 0;
        }
    }

    // Returns 18 resource ids starting at the given index, padded with 0
    public static int[] getSmileyResPage(final int start)
    {
        // Stays null when start is negative or past the last id.
        int[] resIds = null;
        // With 20 smileys and start 18, two ids are filled and sixteen are 0.
        if (start >= 0 && smileyResIds.length > start)
        {
            resIds = new int[18];
            int remaining = smileyCodes.length - start;
            for (int k = 0; k < 18; k++)
            {
                if (k < remaining)
                    resIds[k] = smileyResIds[(start + k)];
                else
                    resIds[k] = 0;
            }
        }
        return resIds;
    }

    private static void loadSmileys()
    {
        if (smileyCodes == null)
            smileyCodes = resources.getStringArray(R.array.smiley_string);
        String[] codes = smileyCodes;
        if (smileyResIds == null)
        {
            // Missing items read as 0, and the TypedArray is recycled after the copy.
            TypedArray typedArray = resources.obtainTypedArray(R.array.smiley_res);
            int count = typedArray.length();
            int[] ids = new int[count];
            int i = 0;
            while( i < count )
            {
                ids[i] = typedArray.getResourceId(i, 0);
                i++;
            }
            typedArray.recycle();
            smileyResIds= ids;
        }
        

        int[] resIds = smileyResIds;
        // Clearing first stops a rebuild from keeping old pairs.
        codeToResId.clear();
        resIdToCode.clear();
        if (codes != null && resIds != null)
        {
            smileyCount = Math.min(codes.length, resIds.length);
            for (int i = 0; i < smileyCount; i++)
            {
                codeToResId.put(codes[i], resIds[i]);
                resIdToCode.put(resIds[i], codes[i]);
            }
        }
    }

    // Returns 18 smiley codes starting at the given index, padded with ""
    public static String[] getSmileyCodePage(final int start)
    {
        // Stays null when start is negative or past the last code.
        String[] codes = null;
        // With 20 codes and start 18, two codes are filled and sixteen slots are "".
        if (start >= 0 && smileyCodes.length > start)
        {
            codes = new String[18];
            int remaining = smileyCodes.length - start;
            for (int k = 0; k < 18; k++)
            {
                if (k < remaining)
                    codes[k] = smileyCodes[(k + start)];
                else
                    codes[k] = "";
            }
        }
        return codes;
    }

    public static String getSmileyCode(int index)
    {
        String str;
        // Returns null before the codes are loaded or when the index is past the end.
        if ((smileyCodes == null) || (index >= smileyCodes.length))
            str = null;
        else
            str = smileyCodes[index];
        return str;
    }

    
}
