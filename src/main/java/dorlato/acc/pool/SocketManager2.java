/*
 * A singleton that opens a new socket to the configured host and port for every request and closes
 * it when it is returned, with no reuse. getSocket delegates to the inner pool, whose getSocket
 * opens a new socket on each call. The timed variant retries after waits until its timeout passes.
 * The manager's freeSocket closes the socket itself instead of passing it to the pool. If the
 * properties file can't be read, the pool is null and getSocket returns null.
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

public class SocketManager2{
    static final boolean DEBUG = false;
   
    private static SocketManager2 instance;
    private SocketPool pool;

    private static String host;
    private static int port;
    public static int BUFFER_SIZE;

    /**
     * With nbca.port 7000 and nbca.maxconn 5, multiPort is 7000 and maxPort is 7005.
     */
    private int multiPort;
    private int maxPort;
    
    public static synchronized SocketManager2 getInstance() { 
    	if (instance == null) { 
    		instance = new SocketManager2(); 
		} 
    	
    	return instance; 
    } 
    
    private SocketManager2(){
        init();    
    }
    
    public void freeSocket(Socket s){
    	// A null socket is ignored, and close failures are only printed.
    	if(s!= null){
    		try{
                s.close();
            }catch(Exception e){e.printStackTrace();}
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
    
    private void createPools(Properties props){
        host = props.getProperty("nbca.ip");
        port = Integer.parseInt(props.getProperty("nbca.port"));           

    	int max = Integer.parseInt(props.getProperty("nbca.maxconn"));
        multiPort = port;
        maxPort = port + max;
if(multiPort==0){}
if(maxPort==0){}
        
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


    	/**
    	 * Opens a new connection on every call. maxSocket does not limit it and checkedOut does
    	 * not change. Null comes back only when the connect fails.
    	 */
    	public synchronized Socket getSocket(){
    		return newSocket();
    	}


    	/**
    	 * Returns null only after connect failures have gone on for timeout milliseconds. After
    	 * each failure it waits up to timeout, or less if notified, before retrying.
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
    	 * Closes whatever is in the free list and empties it. Sockets still held by callers are
    	 * not touched.
    	 */
    	public synchronized void release(){
    		Enumeration allSockets = freeSockets.elements();
    		
        	int i=0;
    		while(allSockets.hasMoreElements()){
    			try{
    				Socket s = (Socket)allSockets.nextElement();
    				s.close();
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
    			// With no host it falls back to a fixed literal address. A connect failure prints
    			// the trace and returns null.
    			if(host == null){
    				s = new Socket("192.168.77.77", 777);
    			}else{
					s = new Socket(host, port);
    			}
    		}catch(Exception e) {
    			e.printStackTrace();
    			s = null;
    		}
    		return s;
    	} 
    } 

}
