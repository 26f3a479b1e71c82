/*
 * Reads the client's build details and, for an MSI install, compares them with those published on
 * the server. Creating an instance first loads CMS-Client-Build.properties from the classpath into
 * localBuildInfo through the field initializer. The constructor then picks the client type from
 * that file and, only for MSI, downloads the server copy of the same file into buildInfoOnServer.
 * CLIENT_TYPE is static, so once one instance sets MSI, every later instance and getter sees MSI.
 * Most getters return null or an empty string unless the type is MSI.
 */
package com.cms.client;

import com.cms.common.ClientResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClientBuildInfo {

	public static final boolean USE_CLIENT_INFO = true;
	/**
	 * Default client type; the constructor only ever changes it to MSI, never back.
	 */
	private static ClientType CLIENT_TYPE = ClientType.JAVA_WEB_START;
	private static final String PROPERTY_FILE_NAME = "CMS-Client-Build.properties";
	private static Logger logger = LogManager.getLogger(ClientBuildInfo.class);
	
	private static final String KEY_BUILD_DATE = "buildDate";
	private static final String KEY_BUILD_VERSION = "buildVersion";
	private static final String TIME_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	private static final String KEY_CMS_RELEASE = "cmsRelease";
	private static final String KEY_APP_NAME="applicationName";
	private static final String KEY_BUILD_TYPE = "clientType";
	private static final String KEY_LOG_FILE="logfileName";
	
	
	private BuildInfo buildInfoOnServer;
	/**
	 * Runs before the constructor body, which relies on it being non-null.
	 */
	private BuildInfo localBuildInfo  = getClientInfoFromLocal();
	
	
	public enum ClientType {
			 MSI("MSI"),
			 JAVA_WEB_START("Java Web Start");
			 private String desc;
			 
			 private ClientType(String desc) {
				 this.desc = desc;
			 }
			 
			 @Override
			 public String toString() {
				 return this.desc ;
			 }
			 
		 }
	
	/**
	 * Plain holder for the values read from one build properties file; unset strings default to
	 * empty, except version and release, which start null.
	 */
	private class BuildInfo{
		private String clientVersion;
		private String applicationName="";
		private String buildClientType="";
		public String getClientVersion() {
			return clientVersion;
		}

		private String logFile="";
		
		private Date buildDate;
		private String cmsRelease;
		
		public BuildInfo(){}
		
		public String getapplicationName() {
			return applicationName;
		}

		public String getbuildClientType() {
			return buildClientType;
		}
		
		public void setClientVersion(String clientVersion) {
			this.clientVersion = clientVersion;
		}
		
		public Date getBuildDate() {
			return buildDate;
		}
		
		public void setBuildDate(Date buildDate) {
			this.buildDate = buildDate;
		}
		
		public String getCmsRelease() {
			return cmsRelease;
		}
		
		public void setCmsRelease(String cmsRelease) {
			this.cmsRelease = cmsRelease;
		}
		
		public void setApplicationName(String applicationName){
			this.applicationName = applicationName;
		}
		
		public void setbuildClientType (String buildClientType){
			this.buildClientType = buildClientType;
		}

		public void setlogFile(String logFile){
			this.logFile = logFile;
		}
		
	}
	
	
	public ClientBuildInfo() {
		// A missing local properties file or clientType key leaves the build type as an empty
		// string, so the client stays JAVA_WEB_START.
		if (localBuildInfo.getbuildClientType().equals(String.valueOf(ClientType.MSI))){
			CLIENT_TYPE = ClientType.MSI;
		}

		if ( CLIENT_TYPE == ClientType.MSI) {
				buildInfoOnServer = getClientInfoFromServer();
		}
	}
	
	private BuildInfo getClientInfoFromServer() {
		BuildInfo buildInfo = new BuildInfo();
		try {
			// Strips every slash from the configured help URL so it can be used as the host part;
			// for example "myhost:8080/" becomes "myhost:8080".
			String baseHelpURL =  ((String)ClientResourceManager.getResource("KEY_BASE_HELP_URL")).replaceAll("/", "");
			String url = String.format("http://%s/ZenfirmApp531/app/%s", baseHelpURL, PROPERTY_FILE_NAME);
			logger.debug(String.format("Retrieving Client Build Properties from: %s", url));
			// Any failure from here on is caught below, leaving the returned object with whatever
			// fields were set before it, possibly all null.
			InputStream inStream = new URL(url).openStream();
			
			Properties buildProps = new Properties();
			
			buildProps.load(inStream);
			inStream.close();
			
			buildInfo.setClientVersion(buildProps.getProperty(KEY_BUILD_VERSION));
			SimpleDateFormat formatter=  new SimpleDateFormat(TIME_FORMAT_ISO8601);
			java.util.Date dateOnServer = null;
			// Dates must match the millisecond ISO 8601 pattern with a numeric zone offset.
			dateOnServer = formatter.parse(buildProps.getProperty(KEY_BUILD_DATE));
			buildInfo.setBuildDate(dateOnServer);
			buildInfo.setCmsRelease(buildProps.getProperty(KEY_CMS_RELEASE));
			
		} catch (Exception e) {
			logger.debug("Unable to load the Client Build Properties file." );
			logger.debug(e);
		} 
		
		return buildInfo;
	}
	
	private BuildInfo getClientInfoFromLocal(){
		BuildInfo localBuildInfo = new BuildInfo();
		String resourceName = PROPERTY_FILE_NAME;
		
		try {
			// The name is resolved relative to this class's package, so the file must sit beside
			// ClientBuildInfo in the same jar or directory.
			InputStream strm = ClientBuildInfo.class.getResourceAsStream(resourceName);
			if (strm != null) {
				Properties props = new Properties();
				props.load(strm);
				strm.close();
				localBuildInfo.setClientVersion(props.getProperty(KEY_BUILD_VERSION));
			
				
				// A bad date is only logged; buildDate stays null and the remaining keys are still
				// read.
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT_ISO8601);
					localBuildInfo.setBuildDate(sdf.parse(props.getProperty(KEY_BUILD_DATE)));
					
				} catch (ParseException e) {
					logger.error(e);
				}
				localBuildInfo.setCmsRelease(props.getProperty(KEY_CMS_RELEASE));	
				localBuildInfo.setApplicationName(props.getProperty(KEY_APP_NAME));
				// Defaults to empty so the constructor's equals check has a non-null value.
				localBuildInfo.setbuildClientType(props.getProperty(KEY_BUILD_TYPE, ""));
				localBuildInfo.setlogFile(props.getProperty(KEY_LOG_FILE));
			} else {
				logger.error(String.format("Unable to load resource: %s", resourceName));
			}
		} catch (IOException e) {
			logger.error(e);
		}
		
		return localBuildInfo;
	}
	
	public Date getLocalBuildDate() {		
		return (CLIENT_TYPE == ClientType.MSI ? localBuildInfo.getBuildDate() : null);
	}
	
	public String getApplicationName() {		
		return localBuildInfo.applicationName;
	}
	
	public String getlogFile() {		
		return localBuildInfo.logFile;
	}
	
	public Date getBuildDateOnServer() {
		// Null for a non-MSI client, or when the server date could not be read.
		return (CLIENT_TYPE == ClientType.MSI ? buildInfoOnServer.getBuildDate() : null);
	}

	/**
	 * Reports an update only for MSI when both dates are known and the local build is strictly
	 * older; equal dates, for example, give false.
	 */
	public boolean isNewClientAvailable() {
		boolean updateAvailable = false;
		if (CLIENT_TYPE == ClientType.MSI) {
			Date localDate = localBuildInfo.getBuildDate();
			Date serverDate = buildInfoOnServer.getBuildDate();
			if ( localDate == null || serverDate == null) {
				logger.debug("Unable to determine client build date on server");
			} else {
				updateAvailable = localDate.before(serverDate);
				logger.debug(String.format("Client Update Available on Server: %s", updateAvailable));
			}
		}
		return updateAvailable;
	}
	
	public boolean connectedToSameCMSRelease() {
		
		boolean onSameVersionOnServer = true;
		// Treated as the same release unless the client is MSI, the server gave a release, and the
		// two strings differ.
		if ( (CLIENT_TYPE == ClientType.MSI)  && (buildInfoOnServer.getCmsRelease() != null) ) {
				onSameVersionOnServer = localBuildInfo.getCmsRelease().equals(buildInfoOnServer.getCmsRelease());
		} 
		
		return onSameVersionOnServer;
	}
	
	public String getLocalCmsRelease() {
		return (CLIENT_TYPE == ClientType.MSI ? localBuildInfo.getCmsRelease() : "");
	}
	
	public String getServerCmsRelease() {
		return (CLIENT_TYPE == ClientType.MSI ? buildInfoOnServer.getCmsRelease() : "");
	}
	
	/**
	 * Returns the raw clientType value for every client type, empty when the key or the file is
	 * missing.
	 */
	public String getBuildClientType(){
		return (localBuildInfo.getbuildClientType());
	}

	public String getClientVersion(){
		return (CLIENT_TYPE == ClientType.MSI ? localBuildInfo.getClientVersion() : "");
	}
	
	public String getBuildOnServer () {
			return buildInfoOnServer.getClientVersion( );
	}
	
	public ClientType getClientType() {
		return CLIENT_TYPE;
	}
}
