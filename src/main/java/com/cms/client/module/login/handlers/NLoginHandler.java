/*
 * Reacts to a login response by popping the Saxer twice and restarting the login task controller,
 * or creating one when the handler was given null.
 */
package com.cms.client.module.login.handlers;

import com.cms.client.module.login.NLoginTaskController;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.xhandler.XHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NLoginHandler
        implements XHandler
{

    private NLoginTaskController loginTaskController;
    static Logger logger = LogManager.getLogger(NLoginHandler.class);

    public NLoginHandler(NLoginTaskController loginTaskController)
    {
        this.loginTaskController = loginTaskController;
    }

    public Object evaluate(Saxer saxer)
    {
        saxer.pop();
        // A null controller is replaced by a new one instead of being restarted; that new instance
        // is kept only in this handler's field.
        if (this.loginTaskController == null)
        {
            loginTaskController = new NLoginTaskController();
        }
        else
        {
            loginTaskController.restart();
        }
        saxer.pop();
        return null;
    }
}
