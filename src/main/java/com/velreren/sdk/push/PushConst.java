/*
 * Holds the string names that link PushBase to its caller: event names for results sent out, and
 * command names matched by doCommand's switch.
 */
package com.velreren.sdk.push;

public interface PushConst {

    /**
     * Event names passed to sendEvent; results from both onCallback and onQueryTags share the
     * first.
     */
    interface EVENT{
        String EVENT_CALLBACK = "push_callback";
        String EVENT_CLICKED_RESULT = "push_clicked_result";
    }

    /**
     * Each value must equal the command string the caller sends, since doCommand compares them
     * exactly.
     */
    interface CMD{
        String IS_NOTIFICATION_ENABLED = "isNotificationEnabled";
        String OPEN_NOTIFICATION_SETTING = "openNotificationSetting";
        String GET_TOKEN = "getToken";
        String UPSERT_ACCOUNTS = "upsertAccounts";
        String DEL_ACCOUNTS = "delAccounts";
        String CLEAR_AND_APPEND_TAGS = "clearAndAppendTags";
        String APPEND_TAGS = "appendTags";
        String DEL_TAGS = "delTags";
        String CLEAR_TAGS = "clearTags";
        String QUERY_TAGS = "queryTags";
        String UPSERT_ATTRIBUTES = "upsertAttributes";
        String DEL_ATTRIBUTES = "delAttributes";
        String CLEAR_ATTRIBUTES = "clearAttributes";
        String CLEAR_AND_APPEND_ATTRIBUTES = "clearAndAppendAttributes";
        /**
         * The string keeps the spelling "Notifaction"; it is what the game sends.
         */
        String CANCEL_ALL_NOTIFICATION = "cancelAllNotifaction";
        String ADD_LOCAL_PUSH = "addLocalPush";
        String CLEAR_LOCAL_PUSH = "clearLocalPush";
    }
}
