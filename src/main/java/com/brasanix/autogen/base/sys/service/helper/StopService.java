/*
 * Stops the music player, update-info and user-info services through explicit intents, and
 * unregisters a given navigator receiver from a context.
 */
package com.brasanix.autogen.base.sys.service.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.autogen.base.sys.receiver.NavigatorReceiver;
import com.brasanix.autogen.base.sys.service.UpdateInfoService;
import com.brasanix.autogen.base.sys.service.UserInfoSysService;
import com.brasanix.autogen.music.service.MusicPlayerService;

public class StopService {


    public static void stopService(Context context){

        Intent intent = new Intent(context, MusicPlayerService.class);
        context.stopService(intent);

        Intent infoIntent = new Intent(context, UpdateInfoService.class);
        context.stopService(infoIntent);

        Intent userInfoIntent = new Intent(context, UserInfoSysService.class);
        context.stopService(userInfoIntent);

    }

    /**
     * Android throws IllegalArgumentException if this receiver is not currently registered on the
     * context.
     */
    public static void unRegisterReceiver(Context context , NavigatorReceiver navigatorReceiver){
        context.unregisterReceiver(navigatorReceiver);
    }
}
