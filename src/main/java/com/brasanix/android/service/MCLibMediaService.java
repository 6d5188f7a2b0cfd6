/*
 * Declares playing an audio resource, chosen by id, within a given context.
 */
package com.brasanix.android.service;

import android.content.Context;

public interface MCLibMediaService {

    public void playAudio(Context context,int resId);

}
