/*
 * A singleton socket pool with a fallback properties file and oldest-first reuse. init reads the
 * first path and tries the second only on FileNotFoundException. Any other read error, or a
 * failure on the second path, leaves the pool null, and then the getters return null or 0. The
 * pool opens initconn sockets up front and serves idle ones from the head of a linked list. While
 * checkedOut is below maxconn it opens new ones, and timed callers can wait for a freed socket.
 */
package dorlato.acc.pool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;

public class SocketManager4{
    static final boolean DEBUG = false;
   
    private static SocketManager4 instance;
    private SocketPool pool;
    
    private static String host;
    private static int port;
    private static int initconn;
    
    public static synchronized SocketManager4 getInstance() { 
    	if (instance == null) { 
    		instance = new SocketManager4(); 
		} 
    	
    	return instance; 
    } 
    
    private SocketManager4(){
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
        }catch(FileNotFoundException fe){
	        try
	        {
	            InputStream is = new FileInputStream("c:/NBCA.Properties");
	            props.load(is);
	            is.close();
	        }catch(Exception e){
	        	return;
	        }
        }catch(Exception e)
        {
        	return;
        }
        createPools(props);
    }
    

    class SocketPool{
    	/**
    	 * Queue of idle sockets, added at the tail and taken from the head. It can hold nulls from
    	 * failed connects.
    	 */
    	private LinkedList freeSockets = new LinkedList();
    	private int maxSocket;
    	private int checkedOut;
    	
    	public SocketPool(int maxSocket){
    		this.maxSocket = maxSocket;
        	initSockets();
    	}
    	
    	private void initSockets(){
    		for( int i = 0; i < initconn ; i++ ) {
    			Socket socket = newSocket();
    			freeSockets.addLast(socket);
    		}
    		
    	}

    	
    	public synchronized void freeSocket(Socket s){
    		freeSockets.addLast(s);
    		checkedOut--;
    		notifyAll();
    	}

    	    	public int getCheckedOut(){
    		return checkedOut;
     	}
    	    	
    	public synchronized Socket getSocket(){
    		Socket s = null;
    		if(freeSockets.size() > 0){			
    			// Oldest idle socket first. A null entry is dropped and the call recurses; closed
    			// sockets are not detected.
    			s = (Socket) freeSockets.removeFirst();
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


    	/**
    	 * Waits, with the lock released, for a freeSocket notification and retries after each
    	 * wake. It returns null once timeout milliseconds have passed since entry.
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

    	public synchronized void release(){
            // Copies the idle list to an array and closes each non-null socket, then clears the
            // list. An IOException on one socket is printed and the rest are still closed.
            Socket[] allSockets = (Socket[])freeSockets.toArray(new Socket[0]);
            int sSize = allSockets.length;

        	for ( int i = 0 ; i < sSize ; i++ ){
    			try{
    				Socket s = allSockets[i];
    				if(s != null) s.close();
    			}catch(IOException e){
    				e.printStackTrace();
    			}
    		}
    		freeSockets.clear();
    	}
    	
    	private Socket newSocket() {
    		Socket s;

    		try{
    			// With no host it connects to a fixed literal address and port.
    			if(host == null){
    				s = new Socket("192.168.77.77", 777);
    			}else{ 
    				s = new Socket(host, port);
    			}
    		}catch(Exception e) {
    			s = null;
    		}
    		return s;
    	} 
    } 

}
