/*
 * Defines action strings and int codes for app broadcasts, plus four send overloads that wrap them
 * in an Intent. Each overload builds a new Intent whose action is the given string, attaches its
 * payload in its own way and passes it to Context.sendBroadcast. That call returns at once and
 * delivers the Intent asynchronously to every receiver registered for that action. The overloads
 * differ only in payload: one Serializable under a caller-given key, a whole Bundle, an int keyed
 * by the action itself, or nothing.
 */
package com.pririvex.wetime.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class BCMsg {
    /**
     * The Intent carries the string value, not the field name, so a receiver must register for
     * that exact value. For example, ACTION_REGIEST sends "action_regist". These fields are not
     * final, so the value in force is whatever the field holds when it is read.
     */
    public static String INITIAL_OVER = "initial_over";
    public static String INST_LOGIN = "inst_login";
    public static String ACTION_UPDATE_FRIENDS_DATA = "action_update_friends_data";
    public static String ACTION_UPDATE_FRIENDS_UNREAD_MSG = "action_update_friends_unread_msg";
    public static String ACTION_UPDATE_MATCHFRIEND_DATA = "action_update_matchfriend_data";
    public static String ACTION_UPDATE_INVITATEFRIEND_DATA = "action_update_invitatefriend_data";
    public static String ACTION_UPDATE_FRIEND_PROFILE = "action_update_friend_profile";
    public static String ACTION_UPDATE_FRIEND_HEAD = "action_update_friend_head";
    public static String ACTION_UPDATE_MATCHEDFRIENDS_DATA = "action_update_matchedfriends_data";
    public static String ACTION_BE_DEACTIVATED = "action_be_deactivated";
    public static String ACTION_REGIEST = "action_regist";
    public static String ACTION_ACTIVATION = "action_activation";
    public static String ACTION_CONNECT_STATE = "action_connect_state";
    public static String ACTION_UPDATE_CONTACT = "action_update_contacts";
    public static String ACTION_CREATE_SESSION = "action_create_session";
    public static String ACTION_CREATE_STREAM = "action_create_stream";
    public static String ACTION_MISSS_MESSAGE = "action_miss_message";
    public static String ACTION_MISS_CALL = "action_miss_call";
    public static String ACTION_VOIP_CALLINVITE_CONFIRM = "action_voip_callinvite_confirm";
    public static String ACTION_FIND_FRIEND = "action_find_friend";
    public static String ACTION_NEW_FRIEND_REQUEST = "action_new_friend_request";
    public static String ACTION_FRIEND_RESPONSE = "action_friend_response";
    public static String ACTION_ADD_TO_FRIEND = "action_add_to_friend";
    public static String ACTION_GET_FRIENDDETAIL_FROM_SERVER = "action_get_frienddetail_from_server";
    public static String ACTION_GET_FRIENDHEAD_FROM_SERVER = "action_get_friendhead_from_server";
    public static String ACTION_UPDATE_GROUP = "action_update_group";
    public static String ACTION_ADD_GROUP = "action_add_group";
    public static String ACTION_UPDATE_VCONTACTSLIST = "action_update_contactslist";
    public static String ACTION_UPDATE_MSG = "action_update_msg";
    public static String ACTION_DELETE_CIRCLE = "action_delete_circle";
    public static String ACTION_DELETE_FILE = "action_delete_file";
    public static String ACTION_UPDATE_BOTTOM_COUNT = "action_update_bottom_count";
    public static String ACTION_SHOW_FRIENDCONTROLMSG = "action_show_friendcontrolmsg";
    public static String ACTION_UPDATE_FRIENDS_CONTACTS_CALLINFO = "action_update_friends_contacts_callinfo";
    public static String ACTION_CONNECT_PUSHVOIP = "action_connect_pushvoip";
    public static String ACTION_CALL_RECEIVE_JOINESSION = "action_call_receive_joinsession";
    public static String ACTION_CALL_JOIN_STREAM = "action_call_join_stream";
    public static String ACTION_CLOSE_LOCKOUTER = "action_close_lockouter";
    public static String ACTION_CALL_FRIENDDELETED = "action_call_frienddeleted";
    public static String ACTION_INITE_CONTACTS_OVER = "action_init_contacts_over";

    public static String ACTION_CHAT_START_CALLING = "action_chat_start_calling";
    public static String ACTION_CHAT_END_CALL = "action_chat_end_call";
    public static String ACTION_CHAT_RESET_STATE = "action_chat_reset_state";
    public static String ACTION_CHAT_DELETE_FRIEND = "action_chat_delete_friend";

    public static String ACTION_CHAT_NORMAL_SMS_RECEIVED = "action_chat_normal_sms_received";
    public static String ACTION_HOLD_MESSAGE_RECEIVED = "action_hold_message_received";

    public static String ACTION_SIGNIN_END_CALL = "action_signin_end_call";

    /**
     * Unlike the fields above, this one is final and cannot be reassigned.
     */
    public static final String ACTION_UPDATE_CONTACTSLIST_FROM_MESSAGE = "action_update_contactslist_from_message";

    /**
     * These are three distinct int codes, one form of payload the int overload of send can carry.
     */
    public static final int UPDATE_FRIEND_DELETE = 10000;
    public static final int UPDATE_FRIEND_PROFILE = 10001;
    public static final int UPDATE_FRIEND_HEAD = 10002;

    /**
     * A new Bundle holds the single value under the caller's key and is attached as extras. A
     * receiver reads it back with getSerializableExtra(key) and must cast it to the expected type.
     */
    public static void send(String bcMsg, Context context, String key,
                            Serializable value) {
        Intent broadcastintent = new Intent(bcMsg);
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        broadcastintent.putExtras(bundle);
        context.sendBroadcast(broadcastintent);
    }

    /**
     * The caller builds the whole set of extras; every mapping in the bundle is added to the
     * Intent.
     */
    public static void send(String bcMsg, Context context,
                            Bundle bundle) {
        Intent broadcastintent = new Intent(bcMsg);
        broadcastintent.putExtras(bundle);
        context.sendBroadcast(broadcastintent);
    }

    /**
     * The action string is also the extra's key, so a receiver reads the value with
     * getIntExtra(action, default). Example: send(ACTION_UPDATE_FRIENDS_DATA, ctx,
     * UPDATE_FRIEND_HEAD) puts 10002 under "action_update_friends_data".
     */
    public static void send(String bcMsg, Context context, int value) {
        Intent broadcastintent = new Intent(bcMsg);
        broadcastintent.putExtra(bcMsg, value);
        context.sendBroadcast(broadcastintent);
    }

    /**
     * No extras are attached, so receivers learn only that the action happened.
     */
    public static void send(String bcMsg, Context context) {
        Intent broadcastintent = new Intent(bcMsg);
        context.sendBroadcast(broadcastintent);
    }
}
