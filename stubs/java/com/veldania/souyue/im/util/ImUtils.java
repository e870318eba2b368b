/*
 * Stand-in for the chat (IM) service, which is not rebuilt: holds the chat relation with each user (which the
 * IM service's local store would hold; set here with setRelation), and hands the user on to the chat screens
 * in an Intent (actions PRIVATE_CHAT and FRIEND_CHAT, extra "userId").
 */
package com.veldania.souyue.im.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ImUtils {

    public static final String ACTION_PRIVATE_CHAT = "com.veldania.souyue.action.PRIVATE_CHAT";
    public static final String ACTION_FRIEND_CHAT = "com.veldania.souyue.action.FRIEND_CHAT";

    private static final Map<Long, Integer> relations = new HashMap<Long, Integer>();

    /** 2: not friends, private messages allowed; 3: friends; 0 when none is held. */
    public static int getRelation(long userId) {
        Integer relation = relations.get(userId);
        return relation == null ? 0 : relation;
    }

    public static void setRelation(long userId, int relation) {
        relations.put(userId, relation);
    }

    public static void startPrivateChat(Context context, long userId) {
        context.startActivity(new Intent(ACTION_PRIVATE_CHAT).putExtra("userId", userId));
    }

    public static void startFriendChat(Context context, long userId) {
        context.startActivity(new Intent(ACTION_FRIEND_CHAT).putExtra("userId", userId));
    }
}
