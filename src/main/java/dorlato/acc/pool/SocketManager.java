/*
 * A process-wide singleton pool of plain sockets, configured from a properties file that also sets
 * the socket buffer size. Nothing is opened up front. getSocket reuses the oldest freed socket and
 * skips closed ones. Otherwise it opens a new one while the checked-out count is below the
 * maximum. freeSocket puts a socket back and wakes timed waiters. If the file can't be read, the
 * pool stays null and getSocket returns null. Trace lines go to standard output on each get, new
 * socket and release.
 */
package dorlato.acc.pool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SocketManager{
    static final boolean DEBUG = true;
   
    private static SocketManager instance;

    private SocketPool pool;
    
    private static String host;
    private static int port;
    /**
     * Set from nbca.buffer.size and applied as both the receive and send buffer size of every new
     * socket.
     */
    public static int BUFFER_SIZE;
    
    public static synchronized SocketManager getInstance() { 
    	if (instance == null) { 
    		instance = new SocketManager(); 
		} 
    	
    	return instance; 
    } 
    
    private SocketManager(){
        init();    
    }
    
    public void freeSocket(Socket s){
    	if(pool!= null){
    		pool.freeSocket(s);
    	}
    }
    
    public Socket getSocket(){
    	return pool!= null ? pool.getSocket() : null;
    }

    public Socket getSocket(int timeout){
    	return pool!= null ? pool.getSocket(timeout) : null;    
    }
    
    public synchronized void release(){
        if(pool!= null) pool.release();
    }
    
    /**
     * A missing or non-numeric port, maxconn or buffer-size key makes parseInt throw out of
     * getInstance.
     */
    private void createPools(Properties props){
        host = props.getProperty("nbca.ip");
        port = Integer.parseInt(props.getProperty("nbca.port"));           

    	int max = Integer.parseInt(props.getProperty("nbca.maxconn"));
        
        BUFFER_SIZE = Integer.parseInt(props.getProperty("nbca.buffer.size"));            

        pool = new SocketPool(max);
    }
    
    private void init(){
    	Properties props = new Properties();
        try
        {
            InputStream is = new FileInputStream("/etc//BTW/NBCA.Properties");

            props.load(is);
            is.close();
        }catch(Exception e)
        {
        	  return;
        }
        createPools(props);
    }
    
    class SocketPool{
    	private Vector freeSockets = new Vector();
    	private int maxSocket;
    	private int checkedOut;
    	
    	public SocketPool(int maxSocket){
    		this.maxSocket = maxSocket;
    	}
    	
    	
    	public synchronized void freeSocket(Socket s){
    		freeSockets.addElement(s);
    		checkedOut--;

            notifyAll();
    	}


    	public synchronized Socket getSocket(){
    		Socket s = null;
            System.out.println(" freeSockets: "+freeSockets.size());
    		if(freeSockets.size() > 0){			
    			// Taken from the front, so freed sockets are reused oldest first. A closed socket
    			// is dropped and the call recurses to the next one.
    			s = (Socket)freeSockets.firstElement();
                freeSockets.removeElementAt(0);
        			
    			if(s.isClosed()){
    				return getSocket();
    			}
    		}else if(maxSocket ==0 || checkedOut < maxSocket){
    			s = newSocket();  				
    		}
    		if(s != null){
    			checkedOut++;
    		}
    		
    		return s;
    	}


    	/**
    	 * Waits with the lock released for a freeSocket notification and retries after each wake.
    	 * Once timeout milliseconds have passed since entry, it returns null.
    	 */
    	public synchronized Socket getSocket(long timeout){
    		long startTime = new Date().getTime();
    		Socket s;
    		while((s = getSocket()) == null){
    			try{
    				wait(timeout);
    			}catch(InterruptedException e){}
    		    
    			if( (new Date().getTime() - startTime) >= timeout ) { 
    				s = null;
    				break;
    			} 
    		}
    		
    		return s;
    	}

    	/**
    	 * Closes only idle sockets and empties the list. Sockets held by callers and the
    	 * checkedOut count are untouched.
    	 */
    	public synchronized void release(){
    		Enumeration allSockets = freeSockets.elements();
    		
        	int i=0;
            System.out.println(" Try to close all opened sockets");
    		while(allSockets.hasMoreElements()){
    			try{
    				Socket s = (Socket)allSockets.nextElement();
    				s.close();
                	System.out.println("  socket"+i+" is closed...");
    				i++;
    			}catch(IOException e){
    				e.printStackTrace();
    			}
    		}
    		freeSockets.removeAllElements();
    	}
    	
    	private Socket newSocket() {
    		Socket s;
    		
    		try{
    			// With no configured host, the socket goes to a fixed literal address and port.
    			if(host == null){
    				s = new Socket("192.168.77.77", 777);
    			}else{ 
    				// each new socket goes to the next port
    				s = new Socket(host, port++);
    			}
    			
    			
    		    // A failure here or while connecting returns null, so no socket is handed out and
    		    // checkedOut does not rise.
    		    s.setReceiveBufferSize(BUFFER_SIZE);
    		    s.setSendBufferSize(BUFFER_SIZE);
    		    System.out.println(" make new socket");
    		}catch(Exception e) {
    			s = null;
    		}
    		
    		return s;
    	} 
    } 

}
