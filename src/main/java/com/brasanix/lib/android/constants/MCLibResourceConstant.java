/*
 * Maps avatar image file names ending in .jpg to drawables that share the same base name. There is
 * one map of all avatars and one for each gender. allHashMap holds 19 entries: the 9 female ones,
 * the 9 male ones, and mc_lib_face_u0.jpg, which is in neither gender map. The maps are static but
 * are only filled by the private constructor, so they are empty until getMCResourceConstant is
 * first called. That call creates the single instance lazily and reuses it afterwards.
 */
package com.brasanix.lib.android.constants;

import com.brasanix.lib.android.R;

import java.util.HashMap;

public class MCLibResourceConstant {

    private static MCLibResourceConstant mcLibResourceMap;

    /**
     * A HashMap, so iteration order is unspecified; a caller that needs a stable order must sort
     * the keys itself.
     */
    private static HashMap<String, Integer> allHashMap = new HashMap<String, Integer>();

    private static HashMap<String, Integer> maleHashMap = new HashMap<String, Integer>();

    private static HashMap<String, Integer> femaleHashMap = new HashMap<String, Integer>();

    private MCLibResourceConstant() {

        // Every entry of the female and male maps below also appears here, so a name found in a
        // gender map always resolves in this map as well.
        allHashMap.put("mc_lib_face_f01.jpg", R.drawable.mc_lib_face_f01);
        allHashMap.put("mc_lib_face_f02.jpg", R.drawable.mc_lib_face_f02);
        allHashMap.put("mc_lib_face_f03.jpg", R.drawable.mc_lib_face_f03);
        allHashMap.put("mc_lib_face_f04.jpg", R.drawable.mc_lib_face_f04);
        allHashMap.put("mc_lib_face_f09.jpg", R.drawable.mc_lib_face_f09);
        allHashMap.put("mc_lib_face_f14.jpg", R.drawable.mc_lib_face_f14);
        allHashMap.put("mc_lib_face_f15.jpg", R.drawable.mc_lib_face_f15);
        allHashMap.put("mc_lib_face_f16.jpg", R.drawable.mc_lib_face_f16);
        allHashMap.put("mc_lib_face_f26.jpg", R.drawable.mc_lib_face_f26);
        allHashMap.put("mc_lib_face_m09.jpg", R.drawable.mc_lib_face_m09);
        allHashMap.put("mc_lib_face_m10.jpg", R.drawable.mc_lib_face_m10);
        allHashMap.put("mc_lib_face_m17.jpg", R.drawable.mc_lib_face_m17);
        allHashMap.put("mc_lib_face_m19.jpg", R.drawable.mc_lib_face_m19);
        allHashMap.put("mc_lib_face_m20.jpg", R.drawable.mc_lib_face_m20);
        allHashMap.put("mc_lib_face_m21.jpg", R.drawable.mc_lib_face_m21);
        allHashMap.put("mc_lib_face_m22.jpg", R.drawable.mc_lib_face_m22);
        allHashMap.put("mc_lib_face_m24.jpg", R.drawable.mc_lib_face_m24);
        allHashMap.put("mc_lib_face_m26.jpg", R.drawable.mc_lib_face_m26);
        // The only entry with no gender; it appears in this map alone.
        allHashMap.put("mc_lib_face_u0.jpg", R.drawable.mc_lib_face_u0);
        
        // Female avatars are the files named with an f prefix.
        femaleHashMap.put("mc_lib_face_f01.jpg", R.drawable.mc_lib_face_f01);
        femaleHashMap.put("mc_lib_face_f02.jpg", R.drawable.mc_lib_face_f02);
        femaleHashMap.put("mc_lib_face_f03.jpg", R.drawable.mc_lib_face_f03);
        femaleHashMap.put("mc_lib_face_f04.jpg", R.drawable.mc_lib_face_f04);
        femaleHashMap.put("mc_lib_face_f09.jpg", R.drawable.mc_lib_face_f09);
        femaleHashMap.put("mc_lib_face_f14.jpg", R.drawable.mc_lib_face_f14);
        femaleHashMap.put("mc_lib_face_f15.jpg", R.drawable.mc_lib_face_f15);
        femaleHashMap.put("mc_lib_face_f16.jpg", R.drawable.mc_lib_face_f16);
        femaleHashMap.put("mc_lib_face_f26.jpg", R.drawable.mc_lib_face_f26);

        // Male avatars are the files named with an m prefix.
        maleHashMap.put("mc_lib_face_m09.jpg", R.drawable.mc_lib_face_m09);
        maleHashMap.put("mc_lib_face_m10.jpg", R.drawable.mc_lib_face_m10);
        maleHashMap.put("mc_lib_face_m17.jpg", R.drawable.mc_lib_face_m17);
        maleHashMap.put("mc_lib_face_m19.jpg", R.drawable.mc_lib_face_m19);
        maleHashMap.put("mc_lib_face_m20.jpg", R.drawable.mc_lib_face_m20);
        maleHashMap.put("mc_lib_face_m21.jpg", R.drawable.mc_lib_face_m21);
        maleHashMap.put("mc_lib_face_m22.jpg", R.drawable.mc_lib_face_m22);
        maleHashMap.put("mc_lib_face_m24.jpg", R.drawable.mc_lib_face_m24);
        maleHashMap.put("mc_lib_face_m26.jpg", R.drawable.mc_lib_face_m26);
    }

    /**
     * Creates the instance only when none exists yet, which is also the only time the three maps
     * get filled.
     */
    public static MCLibResourceConstant getMCResourceConstant() {

        if (mcLibResourceMap == null) {
            mcLibResourceMap = new MCLibResourceConstant();
        }
        return mcLibResourceMap;
    }

    /**
     * Returns the live shared map, so a change made by any caller is seen by all of them.
     */
    public HashMap<String, Integer> getAllResourceMap() {
        
        return allHashMap;
    }
    
    public HashMap<String, Integer> getMaleResourceMap() {

        return maleHashMap;
    }
    
    public HashMap<String, Integer> getFemaleResourceMap() {

        return femaleHashMap;
    }
}
