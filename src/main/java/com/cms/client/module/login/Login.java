package com.cms.client.module.login;

import com.cms.common.constants.LoginDataVersion;
import com.cms.common.ui.preferences.PreferencesManager;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class contains all the Login data, such as User ID, Database, and Plant.
 * The password is not stored in the preferences.
 */
public class Login {
    private Preferences preferences = PreferencesManager.getPreferences("core/login");
    private String userId = "";
    private String password = "";
    private String database = "";
    private String plant = "";

    /**
     * Current version of login data supported by this client.
     * The current version indicates the various fields supported by the login panel.
     */
    public static final LoginDataVersion LOGIN_DATA_VERSION = LoginDataVersion.SERVER_JAVA_INFO;

    /**
     * Creates the login data, initialized from the stored preferences.
     */
    public Login() {
        // userId, database and plant are loaded from preferences; the password always starts
        // empty.
        getPreferences();

    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;

    }


    public void setDatabase(String currentDatabase) {
        this.database = currentDatabase;
    }


    public String getDatabase() {
        return database;
    }

    /**
     * Sets the validity of the login data. Valid data are saved to the preferences.
     *
     * @param valid True if the data are valid.
     */
    public void setValid(boolean valid) {
        // Invalid data leave the stored preferences untouched, and nothing is written until a
        // login succeeds.
        if (valid) {
            setPreferences();
        }
    }


    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }


    private void getPreferences() {
        userId = preferences.get("userId", "");
        database = preferences.get("database", "");
        plant = preferences.get("plant", "");
    }

    /**
     * The password is deliberately not written, so only identifying fields persist between
     * sessions.
     */
    private void setPreferences() {
        preferences.put("userId", userId);
        preferences.put("database", database);
        preferences.put("plant", plant);
        try {
            preferences.flush();
        } catch (BackingStoreException bse) {
            bse.printStackTrace();
        }
    }
}
