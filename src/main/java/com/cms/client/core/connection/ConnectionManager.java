/*
 * Keeps the client's socket connections to the server and relays their traffic to registered
 * listeners. startConnection opens a login socket. connectToServices later closes it and opens one
 * socket per available service, remembering the cookie and service list so reconnect can rebuild
 * the same set. Outgoing requests are routed by a socket type number to the login socket or to a
 * service socket chosen by list position. Responses from any socket go to every
 * ConnectionManagerListener, and lost connections are reported as connectionLost decides.
 */
package com.cms.client.core.connection;

import com.cms.common.connection.IRequestDispatcher;
import com.cms.common.data.GetXml;
import com.cms.common.record.InputRecord;
import com.cms.common.util.ServiceAvailable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Logger;

public class ConnectionManager implements SocketManagerListener, IRequestDispatcher
{

   static Logger logger = org.apache.logging.log4j.LogManager.getLogger(ConnectionManager.class);

   /**
    * Copy-on-write list: iteration runs over a snapshot, so listeners may be added or removed
    * while events are being dispatched.
    */
   protected transient List listeners = new CopyOnWriteArrayList();
   /**
    * Service sockets in the order they were added, which follows the available services list;
    * sendRequest relies on these positions.
    */
   private ArrayList<ISocketManager> socketManagers;
   private ISocketManager loginSocketManager;
   private int lostConnectionCount = 0;
   private com.cms.common.connection.Cookie lastCookie;
   private ArrayList lastAvailableServices;

   public ConnectionManager() {
      socketManagers = new ArrayList<ISocketManager>();
   }

   public void sendRequest(GetXml request, int socketType) throws IOException {
      // Type 0 goes to the login socket, types 1 to 5 go to service sockets 0 to 4, and type 6
      // shares socket 0 with type 1; for example, type 3 uses the third service socket. Any other
      // type sends nothing.
      switch(socketType) {
          case 0:
	     loginSocketManager.sendRequest(request.getXml());
             break;
          case 1:
	     getSocketManager(0).sendRequest(request.getXml());
             break;
          case 2:
	     getSocketManager(1).sendRequest(request.getXml());
             break;
          case 3:
	     getSocketManager(2).sendRequest(request.getXml());
             break;
          case 4:
	     getSocketManager(3).sendRequest(request.getXml());
             break;
          case 5:
	     getSocketManager(4).sendRequest(request.getXml());
             break;
          case 6:
             getSocketManager(0).sendRequest(request.getXml());
             break;
      }
   }


   private ISocketManager getSocketManager(int indx) {
      return socketManagers.get(indx);
   }

   public void addSocketManager(ISocketManager socket) {
      socketManagers.add(socket);
      // Registers this manager so the socket's responses and losses come back here.
      socket.addSocketManagerListener(this);
   }

   public void removeSocketManager(ISocketManager socket) {
      socketManagers.remove(socket);
      socket.removeSocketManagerListener(this);
   }

   public void addConnectionManagerListener(ConnectionManagerListener listener) {
      listeners.add(listener);
   }

   public void removeConnectionManagerListener(ConnectionManagerListener listener) {
      listeners.remove(listener);
   }

   public void responseReceived(InputRecord input) {
   	for (Iterator it = listeners.iterator(); it.hasNext();) {
      	((ConnectionManagerListener) it.next()).responseReceived(input);
      }
   }

   public synchronized void connectionLost(ISocketManager socketManager, String message) {
   	// Loss of the login socket is passed on at once and does not touch the counter.
   	if (socketManager.equals(loginSocketManager)) {
   		for (Iterator it = listeners.iterator(); it.hasNext();) {
		      ((ConnectionManagerListener) it.next()).connectionLost(message);
      	}
      	return;
   	}
      lostConnectionCount++;
      // Listeners hear about service sockets only once every one has been reported lost; with
      // three sockets, the third report notifies them and resets the count.
      if (lostConnectionCount == socketManagers.size()) {
	      for (Iterator it = listeners.iterator(); it.hasNext();) {
	         ((ConnectionManagerListener) it.next()).connectionLost(message);
	      }
	      lostConnectionCount = 0;
      }
   }

   public void connectionInitialized() {
   }

   public void connectionReEstablished(String message) {
   }

   /**
    * Detaches and closes each service socket before emptying the list, and restarts the loss count
    * so old losses don't count against new sockets.
    */
   private void clearSocketManager() {
   	for (int i = 0; i < socketManagers.size(); i++) {
      	getSocketManager(i).removeSocketManagerListener(this);
      	getSocketManager(i).closeConnection();
     }
     socketManagers.clear();
     lostConnectionCount = 0;
   }

   /**
    * Rebuilds the service sockets from the cookie and services saved by the last connectToServices
    * call.
    */
   public void reconnect() throws IOException {
      if (lastCookie == null) {

      }
      clearSocketManager();
      connectToServices(lastCookie, lastAvailableServices);
   }

   /**
    * starts the initial connection and sends the login xml passed in from the server.
    * 
    * @param host
    * @throws NullHostException
    * @throws java.io.IOException
    */
   public void startConnection(String host) throws NullHostException, java.io.IOException {
      startConnection(host, null);
   }
   /**
    * starts the initial connection and sends the login xml passed in from the server.
    * 
    * @param host
    * @throws NullHostException
    * @throws java.io.IOException
    */
   public void startConnection(String host, String xml) throws NullHostException, java.io.IOException {
      if (host == null) {
         throw new NullHostException();
      } 
			// The listener is added before init, so anything the login socket reports during init
			// already reaches this manager.
			loginSocketManager = SocketManagerFactory.getSocketManager("Login", host, SocketManagerFactory.LOGIN_PORT);
			loginSocketManager.addSocketManagerListener(this);
			try {
				loginSocketManager.init(xml);
			} catch (java.io.IOException e) {
				logger.error("IO Exception initializing the login socket manager",e);
				throw e;
			}
   }

   /**
    * connect to the services
    * 
    * @param cookie
    * @param availableServices
    * @throws java.io.IOException
    */
   public void connectToServices(com.cms.common.connection.Cookie cookie, ArrayList availableServices) throws java.io.IOException {

    	// The cookie and services are saved before any step that can fail, so reconnect can retry
    	// with them.
    	logger.debug("Client.setCookie()");
        // first copy the properties to keep track of
        this.lastCookie = cookie;
        this.lastAvailableServices = availableServices;
        // first get the string version of the cookie
        com.cms.xml.xmliface.XmlGenerator gen = new com.cms.xml.xmliface.XmlGenerator();
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        java.io.BufferedOutputStream outgoing = new java.io.BufferedOutputStream(baos);
        String cookieString = null;

        try {
            // The cookie is turned into XML text using the platform default charset; each service
            // socket receives this string in init.
            gen.writeXml(outgoing, cookie);
            outgoing.flush();
            cookieString = new String(baos.toByteArray());
        } catch (org.xml.sax.SAXException e) {
            logger.error(e);
            throw new IOException(e);
        }
        // also, remove our own reference to the login process listener that
        // is reading input.
        if (loginSocketManager != null) {
						// The login socket is detached and closed once service sockets are being
						// opened.
						loginSocketManager.removeSocketManagerListener(this);
						loginSocketManager.closeConnection();
        }
        // now iterate through all the available services and initialize them
        logger.debug("Iterating through available services..."); // DEBUG

        for (int indx = 0; indx < availableServices.size(); indx++) {
           logger.debug("Initializing service: " + indx); // DEBUG
           ServiceAvailable service = (ServiceAvailable) availableServices.get(indx);
           // A port that is not a number ends in the outer catch, skipping that service without
           // adding a socket, which shifts the positions of later sockets.
           try {
						// All service sockets use the host from the KEY_HOST resource, each with
						// its own service's port.
						ISocketManager ism = SocketManagerFactory.getSocketManager(service.getService(),
									com.cms.common.ClientResourceManager.getResource("KEY_HOST").toString(), Integer
									.parseInt(service.getPort()));
						// Added before init, so a socket whose init fails stays in the list; the
						// rethrown IOException stops the loop and the remaining services are not
						// opened.
						addSocketManager(ism);
						try {
							logger.debug("Beginning socket initialization..."); // DEBUG
							ism.init(cookieString);
							logger.debug("Finished socket initialization"); // DEBUG
                        } catch (java.io.IOException e) {
							logger.error("Could not connect to " + ism.getName(), e);
							throw e;
                        }
					} catch (NumberFormatException e) {
                        // this can probably happen ignore
                    }
        }
   }

    public void closeConnections() {
    	if (loginSocketManager != null) {
    		loginSocketManager.removeSocketManagerListener(this);
    		loginSocketManager.closeConnection();
    		loginSocketManager = null;
      }
    	for (int i = 0; i < socketManagers.size(); i++) {
        	socketManagers.get(i).removeSocketManagerListener(this);
        	socketManagers.get(i).closeConnection();
      }
      socketManagers.clear();
    }

}
