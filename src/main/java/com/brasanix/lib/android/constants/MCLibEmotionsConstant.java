/*
 * Maps emoticon text to drawable resource ids for the 48 bundled emotion images. The map is static
 * but is only filled by the private constructor, so it stays empty until geEmotionConstant is
 * called for the first time. That call creates the single instance lazily and returns it on every
 * later call. Because a LinkedHashMap is used, iterating the map gives the emoticons in the order
 * they were put, from mc_lib_emotions1 through mc_lib_emotions48.
 */
package com.brasanix.lib.android.constants;

import com.brasanix.lib.android.R;

import java.util.LinkedHashMap;

public class MCLibEmotionsConstant {

    private static MCLibEmotionsConstant brasaNixResourceMap;

    /**
     * Shared by every caller; keys are compared by exact string equality, so a full-width
     * character in a key such as "－_－^" does not match its ASCII look-alike.
     */
    private static LinkedHashMap<String, Integer> allHashMap = new LinkedHashMap<String, Integer>();

    private MCLibEmotionsConstant() {

        // Each put keeps its insertion position. Re-putting an existing key would replace its
        // drawable without moving the key, so the order seen by callers follows this list.
        allHashMap.put("*^^*", R.drawable.mc_lib_emotions1);
        allHashMap.put("~_~", R.drawable.mc_lib_emotions2);
        allHashMap.put("^o^", R.drawable.mc_lib_emotions3);
        allHashMap.put("=_=", R.drawable.mc_lib_emotions4);
        allHashMap.put("^_^", R.drawable.mc_lib_emotions5);
        allHashMap.put("╯ε╰", R.drawable.mc_lib_emotions6);
        allHashMap.put("^O^~", R.drawable.mc_lib_emotions7);
        allHashMap.put("ˋ^ˊ", R.drawable.mc_lib_emotions8);
        allHashMap.put("+﹏+", R.drawable.mc_lib_emotions9);
        allHashMap.put("x_x", R.drawable.mc_lib_emotions10);
        allHashMap.put("e_e", R.drawable.mc_lib_emotions11);
        allHashMap.put("╰_╯", R.drawable.mc_lib_emotions12);
        allHashMap.put(".Q.", R.drawable.mc_lib_emotions13);
        allHashMap.put("⊙_⊙", R.drawable.mc_lib_emotions14);
        allHashMap.put("╯﹏╰", R.drawable.mc_lib_emotions15);
        allHashMap.put("$_$", R.drawable.mc_lib_emotions16);
        allHashMap.put("☆_☆", R.drawable.mc_lib_emotions17);
        allHashMap.put("～o～", R.drawable.mc_lib_emotions18);
        allHashMap.put("._.", R.drawable.mc_lib_emotions19);
        allHashMap.put("^ε^", R.drawable.mc_lib_emotions20);
        allHashMap.put("~.~", R.drawable.mc_lib_emotions21);
        allHashMap.put("〒_〒", R.drawable.mc_lib_emotions22);
        allHashMap.put("╰.╯#", R.drawable.mc_lib_emotions23);
        allHashMap.put("－_－^", R.drawable.mc_lib_emotions24);
        allHashMap.put("}_}", R.drawable.mc_lib_emotions25);
        allHashMap.put(">^<", R.drawable.mc_lib_emotions26);
        allHashMap.put("≥◇≤", R.drawable.mc_lib_emotions27);
        allHashMap.put("x_o", R.drawable.mc_lib_emotions28);
        allHashMap.put("^◎-", R.drawable.mc_lib_emotions29);
        allHashMap.put("-(-", R.drawable.mc_lib_emotions30);
        allHashMap.put("-|-", R.drawable.mc_lib_emotions31);
        allHashMap.put("--#", R.drawable.mc_lib_emotions32);
        allHashMap.put("╰^╯", R.drawable.mc_lib_emotions33);
        allHashMap.put("－_－b", R.drawable.mc_lib_emotions34);
        allHashMap.put("⊙o⊙", R.drawable.mc_lib_emotions35);
        allHashMap.put("T_T", R.drawable.mc_lib_emotions36);
        allHashMap.put("ˇ^ˇ", R.drawable.mc_lib_emotions37);
        allHashMap.put("O_o", R.drawable.mc_lib_emotions38);
        allHashMap.put("∪_∪", R.drawable.mc_lib_emotions39);
        allHashMap.put("π_π", R.drawable.mc_lib_emotions40);
        allHashMap.put("+o+", R.drawable.mc_lib_emotions41);
        allHashMap.put("^O^y", R.drawable.mc_lib_emotions42);
        allHashMap.put("－O－", R.drawable.mc_lib_emotions43);
        allHashMap.put("p_p", R.drawable.mc_lib_emotions44);
        allHashMap.put("o_O?", R.drawable.mc_lib_emotions45);
        allHashMap.put("Q_Q", R.drawable.mc_lib_emotions46);
        allHashMap.put("→_→", R.drawable.mc_lib_emotions47);
        allHashMap.put("@o@", R.drawable.mc_lib_emotions48);
    }

    /**
     * Creates the instance only when none exists yet, which is also the only time the map gets
     * filled.
     */
    public static MCLibEmotionsConstant geEmotionConstant() {

        if (brasaNixResourceMap == null) {
            brasaNixResourceMap = new MCLibEmotionsConstant();
        }
        return brasaNixResourceMap;
    }

    /**
     * Returns the live shared map itself, so any change a caller makes is seen by every other
     * caller.
     */
    public LinkedHashMap<String, Integer> getAllEmotionsMap() {

        return allHashMap;
    }
}
