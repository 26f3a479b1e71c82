/*
 * Holds one module entry from the login response: its code and whether its licence agreement must
 * be shown. getConfigStub turns the code into the fully qualified class name of that module's
 * configuration stub.
 */
package com.cms.client.core.shell;

/**
 * Contains the details of a module to be installed.
 */
public class ModuleConfiguration {

    /**
     * Fully qualified stub class names returned by getConfigStub for the matching module codes
     * below.
     */
    public static final String STUB_JGO2 = "com.cms.plugin.jgo2.config.ConfigStub";
    public static final String STUB_OE = "com.cms.plugin.oe.config.ConfigStub";
    public static final String STUB_SCHEDULER = "com.cms.plugin.scheduler52.config.ConfigStub";
    public static final String STUB_SCHEDULER_INQUIRY = "com.cms.plugin.scheduler52.configInquiry.ConfigStub";
    public static final String STUB_DASHBOARD = "com.cms.plugin.dashboard.config.ConfigStub";
    public static final String STUB_LOTTRACKER = "com.cms.plugin.lottracker.config.ConfigStub";
    public static final String STUB_REPORTS = "com.cms.plugin.reports.config.ConfigStub";
    public static final String STUB_MATTEC = "com.cms.plugin.module.config.ConfigStub";
    public static final String STUB_REPETITVE = "com.cms.plugin.repetitive.config.ConfigStub";
    public static final String STUB_QUERY = "com.cms.plugin.query.config.ConfigStub";
    public static final String STUB_DATAMAP = "com.cms.plugin.datamap.config.ConfigStub";
    public static final String STUB_FIELDSERVICES = "com.cms.plugin.servicetickets.config.ConfigStub";
    public static final String STUB_EVENT_MONITOR = "com.cms.plugin.eventmonitor.config.ConfigStub";
    public static final String STUB_SHIPPING_SCHEDULER = "com.cms.plugin.shippingscheduler.config.ConfigStub";


    /**
     * Module codes as sent by the server; each one listed in getConfigStub is mapped to one stub
     * name.
     */
    public static final String WORK_ORDER = "JGORCH001";
    public static final String WORK_ORDER_INQUIRY = "JGORCH011";
    public static final String LOT_TRACKER = "JGORCH002";
    public static final String SHOP_FLOOR_DASHBOARD = "JGORCH003";
    public static final String REPORTS = "JGORCH004";
    public static final String ORDER_ENTRY = "JGORCH005";
    public static final String DYNAMIC_LINK = "JGORCH006";
    public static final String REPETITIVE_SCHEDULER = "JGORCH007";
    public static final String SQL_QUERY = "JGORCH008";
    public static final String DATAMAP = "JGORCH009";
    public static final String JGO2_5250 = "JGORCH010";
    public static final String FIELD_SERVICES = "JGORCH012";
    public static final String EVENT_MONITOR = "JGORCH013";

    private String key;
    /**
     * Parsed once in the constructor, so later reads never look at the raw flag text.
     */
    private boolean showLicenseAgreement;

    /**
     * Constructor for the module configuration details.
     *
     * @param key
     *        The key identifying the module.
     * @param showLicenseAgreement
     *        "Y" if the licence agreement is to be shown.
     */
    public ModuleConfiguration(String key, String showLicenseAgreement) {
        this.key = key;
        // Only "Y" or "y" gives true; null, "N" or any other text gives false, because the
        // comparison is called on the constant.
        this.showLicenseAgreement = "Y".equalsIgnoreCase(showLicenseAgreement);
    }

    /**
     * Each code is compared in turn and the first match wins. For example "JGORCH002" returns the
     * lot tracker stub, while a code with no branch, such as "JGORCH006", is returned unchanged as
     * the result. A null key matches nothing and comes back as null. Each equals call is made on
     * the constant, so a null key never throws here.
     */
    public String getConfigStub() {
        return JGO2_5250.equals(key) ? STUB_JGO2
                : ORDER_ENTRY.equals(key) ? STUB_OE
                        : REPORTS.equals(key) ? STUB_REPORTS
                                : WORK_ORDER.equals(key)       ? STUB_SCHEDULER
                                       : (WORK_ORDER_INQUIRY.equals(key) ? STUB_SCHEDULER_INQUIRY
                                              : (SHOP_FLOOR_DASHBOARD.equals(key) ? STUB_DASHBOARD
                                                      : (LOT_TRACKER.equals(key)        ? STUB_LOTTRACKER
                                                             : REPETITIVE_SCHEDULER.equals(key) ? STUB_REPETITVE
                                                                    : SQL_QUERY.equals(key) ? STUB_QUERY
                                                                           : (DATAMAP.equals(key) ? STUB_DATAMAP
                                                                                  : FIELD_SERVICES.equals(key) ? STUB_FIELDSERVICES
                                                                                         : EVENT_MONITOR.equals(key) ? STUB_EVENT_MONITOR 
                                                                                                : key))));
    }

    /**
     * Reflects the flag parsed in the constructor.
     */
    public boolean showLicenseAgreement(){
        return showLicenseAgreement;
    }

    public String getKey() {
        return key;
    }
}
