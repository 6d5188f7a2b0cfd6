/*
 * Maps locale codes to the string resources that name each language, keeping insertion order.
 * getCurrentLan adds the country to the key only for Chinese and falls back to English.
 */
package com.brasanix.share.android.activity.utils;

import com.brasanix.share.android.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MCShareLanHelper {

private static LinkedHashMap<String, Integer> lanMapper = new LinkedHashMap<String, Integer>();
	
	static {
		lanMapper.put("zh_cn", R.string.mc_share_zh_cn);// Chinese (China)
		lanMapper.put("zh_tw", R.string.mc_share_zh_tw);// Chinese (Taiwan)
		lanMapper.put("en", R.string.mc_share_en);// English
		lanMapper.put("ja", R.string.mc_share_ja_jp);// Japanese (Japan)
		lanMapper.put("ko", R.string.mc_share_ko);// Korean
		lanMapper.put("de", R.string.mc_share_de);// German
		lanMapper.put("es", R.string.mc_share_es);// Spanish
		lanMapper.put("fr", R.string.mc_share_fr);// French
		lanMapper.put("it", R.string.mc_share_it);// Italian
		lanMapper.put("pt", R.string.mc_share_pt);// Portuguese
	}
	
	public static HashMap<String, Integer> getAllLanMapper() {
		// Returns the static map itself, typed as HashMap, so any change a caller makes affects
		// all later lookups.
		return lanMapper;
	}

	public static int getCurrentLan(String lan, String cty) {
		String key = lan.toLowerCase();
		// ("zh", "TW") gives "zh_tw" and ("ja", "JP") gives "ja"; ("zh", "HK") gives "zh_hk",
		// which has no entry and so returns English.
		if (lan.toLowerCase().equals("zh")) {
			key = lan.toLowerCase() + "_" + cty.toLowerCase();
		}
		
		Integer lanRes = lanMapper.get(key);
		if (lanRes == null) {
			return R.string.mc_share_en;
		}
		return lanRes;
	}
	
}
