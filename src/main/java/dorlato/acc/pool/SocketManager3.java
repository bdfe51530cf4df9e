/*
 * A singleton pool of plain sockets to one host and port from a properties file, pre-filled with
 * initconn connections when it is built. getSocket takes the most recently freed socket and skips
 * null entries left by failed connects. Otherwise it opens a new one while fewer than maxconn are
 * checked out. freeSocket returns a socket and wakes callers blocked in the timed getSocket. The
 * inner pool reads configuration from static fields, so createPools must set them before
 * constructing it. If the file can't be read, the pool is null and the manager returns null or 0.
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

public class SocketManager3{
    static final boolean DEBUG = false;
   
    private static SocketManager3 instance;
    private SocketPool pool;
    
    private static String host;
    private static int port;
    /**
     * Number of sockets opened when the pool is constructed, read by initSockets.
     */
    private static int initconn;
    
    public static synchronized SocketManager3 getInstance() { 
    	if (instance == null) { 
    		instance = new SocketManager3(); 
		} 
    	
    	return instance; 
    } 
    
    private SocketManager3(){
        init();    
    }
    
    public void freeSocket(Socket s){
    	if(pool!= null){
    		pool.freeSocket(s);
    	}
    }
    
    public int getCheckedOut(){
    	return pool != null ? pool.getCheckedOut() : 0;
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
        // parseInt throws on a missing or non-numeric key, and the exception propagates out of
        // getInstance.
        initconn = Integer.parseInt(props.getProperty("nbca.initconn"));            
        
    	int max = Integer.parseInt(props.getProperty("nbca.maxconn"));
        pool = new SocketPool(max);
    }
    
    private void init(){
    	Properties props = new Properties();
        try
        {
            InputStream is = new FileInputStream("/etc/BTW/NBCA.Properties");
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
        	initSockets();
    	}
    	
    	private void initSockets(){
    		for( int i = 0; i < initconn ; i++ ) {
    			Socket socket = newSocket();
    			// A null from a failed connect is stored too; getSocket discards it when it
    			// reaches it.
    			freeSockets.addElement(socket);
    		}
    		
    	}

    	
    	public synchronized void freeSocket(Socket s){
    		freeSockets.addElement(s);
    		checkedOut--;
    		notifyAll();
    	}

    	    	/**
    	    	 * Unsynchronized read of the count.
    	    	 */
    	    	public int getCheckedOut(){
    		return checkedOut;
     	}
    	    	
    	public synchronized Socket getSocket(){
    		Socket s = null;
    		if(freeSockets.size() > 0){			
    			// Last-in first-out, so the most recently freed socket is reused first. Only null
    			// entries are skipped; closed sockets are not checked.
    			s = (Socket) freeSockets.remove(freeSockets.size()-1);
    			if(s == null){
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


    	public synchronized Socket getSocket(long timeout){
    		long startTime = new Date().getTime();
    		Socket s;
    		// Each pass waits, with the lock released, for a freeSocket notification. It stops
    		// with null once timeout milliseconds have passed since entry.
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
    	 * Closes idle non-null sockets and empties the list. checkedOut and sockets held by
    	 * callers are unchanged.
    	 */
    	public synchronized void release(){
    		Enumeration allSockets = freeSockets.elements();
    		
        	int i=0;
    		while(allSockets.hasMoreElements()){
    			try{
    				Socket s = (Socket)allSockets.nextElement();
    				if(s != null) s.close();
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
    			if(host == null){
    				s = new Socket("192.168.77.77", 777);
    			}else{
    				s = new Socket(host, port);
    			}

    			// TCP_NODELAY sends small writes at once instead of coalescing them. If either
    			// setter throws, null is returned.
    			s.setTcpNoDelay(true);
                s.setReuseAddress(true);
    		}catch(Exception e) {
    			s = null;
    		}
    		
    		return s;
    	} 
    } 

}
