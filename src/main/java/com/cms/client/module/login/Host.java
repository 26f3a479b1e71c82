package com.cms.client.module.login;

import com.cms.common.ClientResourceManager;
import com.cms.common.ui.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Contains the application server name and all previous application server names connected by the user.
 */
public class Host {
    private static Logger logger = LogManager.getLogger(Host.class);

    private Preferences preferences = PreferencesManager.getPreferences("core/host");
    private String hostName;
    private ArrayList oldHosts = new ArrayList();
    private boolean isValid = false; // Should be set to true when the host has been validated.


    public Host() {
        getPreferences();
        // The downloaded host, when present, overrides the stored preference value.
        Object hostObj = ClientResourceManager.getResource( "KEY_CLIENT_DOWNLOAD_HOST" );
        if ( hostObj != null ) {
            hostName = (String) hostObj;
        }
        logger.debug( "HostName from JNLP: " + hostObj + " . Using HostName: " + hostName + " ." );
    }


    public String getHostName() {
        return hostName;
    }


    public int getOldHostCount() {
        return oldHosts.size();
    }


    public String getOldHost(int idx) {
        return oldHosts.get(idx).toString();
    }

    /**
     * Sets the application server name. Adds the old host name to the list of old host names if it
     * is different from the new host name.
     *
     * @param hostName Name of the application server.
     */
    public void setHostName(String hostName) {
        // This throws NullPointerException if hostName is null. That happens when the stored and
        // downloaded host values are absent.
        if (!this.hostName.equals(hostName)) {
            // Choosing a host that is already in the history moves it out of the list and pushes
            // the current host to the front. Example: current A, history [B,C], choose C gives
            // current C, history [A,B].
            if (oldHosts.contains(hostName)) {
                int index = oldHosts.indexOf(hostName);
                oldHosts.remove(index);
                oldHosts.add(0, this.hostName);
            } else {
                // An empty current host is never recorded in the history.
                if (!this.hostName.equals(""))
                    oldHosts.add(0, this.hostName);
            }

            this.hostName = hostName;
        }
    }

    /**
     * When <code>isValid</code> is true <code>setPreferences()</code> is called.
     * Otherwise the host name is re-set to the first of the old hosts, and that Host
     * is removed from the list of old hosts.
     *
     * @param isValid Set to true when the host has been validated.
     */

    public void setValid(boolean isValid) {
        this.isValid = isValid;
        if (isValid) {
            setPreferences();
        } else {
            // With no history, an invalid host is left as the current name.
            if (oldHosts.size() == 0)
                return;
            hostName = oldHosts.get(0).toString();

            // This shifts every entry left by one, dropping the one just restored. Example:
            // [B,C,D] becomes [C,D].
            for (int i = 0; i < (oldHosts.size() - 1); i++)
                oldHosts.set(i, oldHosts.get(i + 1));

            oldHosts.remove((oldHosts.size() - 1));
        }
    }


    private void getPreferences() {
        // An empty current host is kept, unlike the old hosts, whose blank entries are skipped.
        hostName = preferences.get("host", "");

        String host = preferences.get("host1", "");
        if (!host.trim().equals(""))
            oldHosts.add(host);

        host = preferences.get("host2", "");
        if (!host.trim().equals(""))
            oldHosts.add(host);

        host = preferences.get("host3", "");
        if (!host.trim().equals(""))
            oldHosts.add(host);

        host = preferences.get("host4", "");
        if (!host.trim().equals(""))
            oldHosts.add(host);
    }

    private void setPreferences() {
        preferences.put("host", hostName);
        // At most four old hosts are saved under keys host1 to host4. Extra entries stay in memory
        // only. Slots beyond the list's size are cleared.
        for (int i = 1; i <= 4; i++)
            preferences.put("host" + i, i <= oldHosts.size() ? oldHosts.get(i - 1).toString() : "");
        try {
            preferences.flush();
        } catch (BackingStoreException bse) {
            bse.printStackTrace();
        }
    }


    /**
     * Returns true if the host is valid and false if it is not.
     *
     * @return True if the host is valid.
     */
    public boolean isValid() {
        return isValid;
    }
}
