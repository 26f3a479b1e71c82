package com.cms.client.module.login.handlers;

import com.cms.client.module.login.NLoginTaskController;
import com.cms.common.record.InputRecord;
import com.cms.plugin.data.newreq.CustomDispatcherImpl;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;

/**
 * A dispatcher of RequestResponses for Login.
 */
public class LoginCustomDispatcher
        implements CustomDispatcherImpl
{

    /**
     * Set once by the constructor; each response gets a fresh NLoginHandler built with this
     * controller.
     */
    public NLoginTaskController controller = null;

    public LoginCustomDispatcher(NLoginTaskController controller)
    {
        this.controller = controller;
    }

    public boolean containsTag(String objectName)
    {
        // Only the exact, case-sensitive name "CMS_Login" is claimed; a null objectName throws
        // NullPointerException here.
        if (objectName.equals("CMS_Login"))
        {
            return true;
        }

        return false;
    }

    /**
     * Passes the received response to a new NLoginHandler for evaluation.
     *
     * @param inputRecord InputRecord
     * @param objectName String
     *
     */
    public void handleResponse(InputRecord inputRecord, String objectName)
    {
        // A new handler per response, so no state carries over between responses.
        NLoginHandler handler = new NLoginHandler(controller);
        handler.evaluate(RequestResponseDispatcher.buildSaxer(inputRecord));
    }
}
