/*
 * A process-wide singleton that hands out pooled NIO socket channels to one host and port read
 * from a properties file. getInstance builds it once. The constructor loads the file and creates
 * the inner pool. If the file can't be read, the pool stays null, the getters return null or 0,
 * and free and release do nothing. The pool opens initconn channels up front and reuses freed ones
 * last-in first-out. While checkedOut is below the maximum it opens new ones, and timed callers
 * can wait for a returned channel. Configuration lives in static fields that the inner pool reads.
 */
package dorlato.acc.pool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SocketChannelManager{
    static final boolean DEBUG = false;
   
    private static SocketChannelManager instance;
    private SocketChannelPool pool;
    
    /**
     * Resolved once in createPools. It stays null if resolution throws, because that exception is
     * only printed.
     */
    private static InetSocketAddress isa;
    private static String host;
    private static int port;
    private static int initconn;
    
    public static synchronized SocketChannelManager getInstance() { 
    	if (instance == null) { 
    		instance = new SocketChannelManager(); 
		} 
    	
    	return instance; 
    } 
    
    private SocketChannelManager(){
        init();    
    }
    
    public void freeSocketChannel(SocketChannel  sc){
    	if(pool!= null){
    		pool.freeSocketChannel(sc);
    	}
    }
    
    public int getCheckedOut(){
    	return pool != null ? pool.getCheckedOut() : 0;
    }
    
    public SocketChannel getSocketChannel(){
    	return pool!= null ? pool.getSocketChannel() : null;
    }

    public SocketChannel getSocketChannel(int timeout){
    	return pool!= null ? pool.getSocketChannel(timeout) : null;    
    }
    
    public synchronized void release(){
        if(pool!= null) pool.release();
    }
    
    /**
     * host, isa and initconn must be set before the pool is constructed, because its constructor
     * opens the initial channels with them. A missing or non-numeric number key makes parseInt
     * throw out of getInstance.
     */
    private void createPools(Properties props){
        host = props.getProperty("nbca.ip");
        port = Integer.parseInt(props.getProperty("nbca.port"));
        try{
        isa = new InetSocketAddress( InetAddress.getByName(host), port);
        }catch(Exception e){e.printStackTrace();}
        
        initconn = Integer.parseInt(props.getProperty("nbca.initconn"));            
        
    	int max = Integer.parseInt(props.getProperty("nbca.maxconn"));
        pool = new SocketChannelPool(max);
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
        	  // A missing or unreadable file returns without creating a pool, which leaves the
        	  // manager inert.
        	  return;
        }
        createPools(props);
    }
    

    class SocketChannelPool{
    	/**
    	 * Idle channels. It can hold null entries, because newSocketChannel returns null when a
    	 * connect fails.
    	 */
    	private Vector freeSocketChannels = new Vector();
    	private int maxSocket;
    	/**
    	 * Rises only when a non-null channel is handed out, and falls on every free.
    	 */
    	private int checkedOut;
    	
    	public SocketChannelPool(int maxSocket){
    		this.maxSocket = maxSocket;
        	initSocketChannels();
    	}
    	
    	private void initSocketChannels(){
    		for( int i = 0; i < initconn ; i++ ) {
    			SocketChannel sc = newSocketChannel();
    			// Failed connects are stored as null; getSocketChannel discards them when it
    			// reaches them.
    			freeSocketChannels.addElement(sc);
    		}
    		
    	}

    	
    	/**
    	 * Wakes any caller waiting in the timed getSocketChannel so it can retry.
    	 */
    	public synchronized void freeSocketChannel(SocketChannel sc){
    		freeSocketChannels.addElement(sc);
    		checkedOut--;
    		notifyAll();
    	}

    	    	/**
    	    	 * Not synchronized, so it reads the count without taking the pool lock.
    	    	 */
    	    	public int getCheckedOut(){
    		return checkedOut;
     	}
    	    	
    	public synchronized SocketChannel getSocketChannel(){
    		SocketChannel sc = null;
    		if(freeSocketChannels.size() > 0){			
    			// Takes from the end, so the most recently freed channel is reused first. A null
    			// entry is dropped and the call recurses to try the next one.
    			sc = (SocketChannel) freeSocketChannels.remove(freeSocketChannels.size()-1);
    			if(sc == null){
    				return getSocketChannel();
    			}
    		}else if(maxSocket ==0 || checkedOut < maxSocket){
    			sc = newSocketChannel();  				
    		}
    		if(sc != null){
    			checkedOut++;
    		}
    		return sc;
    	}


    	public synchronized SocketChannel getSocketChannel(long timeout){
    		long startTime = new Date().getTime();
    		SocketChannel sc;
    		// wait releases the lock, so freeSocketChannel can run and notify. The loop retries
    		// after each wake and gives up with null once timeout milliseconds have passed since
    		// entry. An interrupt only ends the current wait.
    		while((sc = getSocketChannel()) == null){
    			try{
    				wait(timeout);
    			}catch(InterruptedException e){}    		  
    			if( (new Date().getTime() - startTime) >= timeout ) { 
    				sc = null;
     				break;
    			} 
    		}
    		return sc;
    	}

    	/**
    	 * Closes only idle channels and empties the list. Checked-out channels and the checkedOut
    	 * count are left as they are.
    	 */
    	public synchronized void release(){
    		Enumeration allSockets = freeSocketChannels.elements();
    		
        	int i=0;
    		while(allSockets.hasMoreElements()){
    			try{
    				SocketChannel s = (SocketChannel)allSockets.nextElement();
    				if(s != null) s.close();
    				i++;
    			}catch(IOException e){
    				e.printStackTrace();
    			}
    		}
    		freeSocketChannels.removeAllElements();
    	}
    	
    	private SocketChannel newSocketChannel() {
    		SocketChannel sc = null;
    		try {
    			// With no host nothing is opened and null is returned. connect blocks until the
    			// channel is connected, and any failure also gives null.
    			if(host != null){
    		        sc = SocketChannel.open();
    		        sc.connect(isa);
    			}
    		}catch(Exception e) {
    		    sc = null;
    		}
    		
    		return sc;
    	} 
    } 

}
