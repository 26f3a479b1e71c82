/*
 * Builds a small properties file of release details for the CMS client. main calls
 * generateProperties, which fills a Properties object with the fixed vendor, release and
 * application name and two upgrade GUIDs, then writes it as cmsguid.properties in the working
 * directory. Any failure is only printed to standard error, and the exit code is still 0.
 */
package com.cms.client;

import java.io.FileOutputStream;
import java.util.Properties;
import java.util.UUID;

/*
 * Writes the CMS release information and the product upgrade GUIDs to
 * cmsguid.properties. The GUIDs are name based UUIDs of the key strings below.
 */
public class CMS_GUID {

 private static final String CMS_RELEASE = "5.3";
 private static final String CMS_CLIENT_PRODUCT_UPGRADE_GUID_KEY = "CMS Client 5.3";
 private static final String CMS_CLIENT_PRODUCT_UPGRADE_LOCAL_BUILD_GUID_KEY = "CMS Client 5.3 LOCAL_BUILD";
 private static final String CMS_CLIENT_APPLICATION_NAME = "Acmecorp CMS Client-OpenJDK";
 private static final String CMS_VENDOR = "Acmecorp";

 public CMS_GUID() {

 }


  public static final String generateGUID(String name){
   // Name-based UUID of the key's bytes in the platform default charset, so the same key on the
   // same charset yields the same GUID on every run; the result is uppercased.
   return String.valueOf(UUID.nameUUIDFromBytes(name.getBytes())).toUpperCase();
  }


  public static void main(String args[]){
   generateProperties();

   System.exit(0);
  }


  private static final void generateProperties() {

    try {
      java.util.Properties properties = new java.util.Properties();

      properties.setProperty("cms.vendor",CMS_VENDOR);
      properties.setProperty("cms.release",CMS_RELEASE);
      properties.setProperty("cms.client.application.name",CMS_CLIENT_APPLICATION_NAME);
      properties.setProperty("cms.client.product.upgrade.guid",generateGUID(CMS_CLIENT_PRODUCT_UPGRADE_GUID_KEY));
      properties.setProperty("cms.client.product.upgrade.localbuild.guid",generateGUID(CMS_CLIENT_PRODUCT_UPGRADE_LOCAL_BUILD_GUID_KEY));

      FileOutputStream fos = new FileOutputStream("cmsguid.properties");
      properties.store(fos, null);
      fos.close();
     }

    catch(Exception ex) {
      System.err.println(ex);
     }
   }
 }
