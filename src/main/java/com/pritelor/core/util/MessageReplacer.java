package com.pritelor.core.util;

import com.pritelor.core.model.DataObject;

public class MessageReplacer {


    public String getEmailMessage(DataObject mDataObj) {
        return mDataObj.getEmail();
    }

    public String getEmailSubject(DataObject mDataObj) {
        return mDataObj.getName();
    }

    /**
     * Twitter and SMS text are empty strings, never null.
     */
    public String getTwitterMessage(DataObject dataObj){
        return "";
    }

    public String getSMSMessage(DataObject mDataObj) {
        return "";
    }
}
