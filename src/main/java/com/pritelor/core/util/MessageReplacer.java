/*
 * Builds share text from a DataObject: the email body is its email value and the subject its name,
 * while Twitter and SMS text are always empty.
 */
package com.pritelor.core.util;

import com.pritelor.core.model.DataObject;

public class MessageReplacer {


    public String getEmailMessage(DataObject dataObj) {
        return dataObj.getEmail();
    }

    public String getEmailSubject(DataObject dataObj) {
        return dataObj.getName();
    }

    public String getTwitterMessage(DataObject dataObj){
        return "";
    }

    public String getSMSMessage(DataObject dataObj) {
        return "";
    }
}
