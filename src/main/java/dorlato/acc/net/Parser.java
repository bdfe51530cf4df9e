/*
 * Builds length-prefixed request frames and reads length-prefixed response frames. A caller
 * creates a Parser with an opcode, sets the headers, adds byte-array elements, then calls encode.
 * encode prefixes each element with its length, joins them in order, puts the opcode and zero to
 * two header bytes in front, and length-prefixes the whole frame. decode reads one response frame
 * from a stream into a status flag and a result array, which getStatus and getResult then return.
 * The no-argument constructor leaves elements null, so addElement and encode need the opcode
 * constructor.
 */
package dorlato.acc.net;

import dorlato.util.BytesUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

public class Parser{
    private static final boolean DEBUG = false;
	private static final boolean TIME_DEBUG = false;
	private static final boolean TIME_DEBUG2=false;

    /**
     * Byte arrays queued by addElement and encoded in insertion order.
     */
    Vector elements;
    int opCode;
    int header1;
    int header2;
    
    public Parser(){}
    
    byte[] result;
    boolean successFlag;
    
    public Parser(int opCode){
    	elements = new Vector(5);			
	    this.opCode = opCode;
    }
    
    // Prefixes data with one byte holding the size of the length field, then the big-endian length, then the data.
    private static byte[] addLengthInfo(byte[] data){
    	byte[] value=BigInteger.valueOf(data.length).toByteArray();
    	// toByteArray gives two's complement, so a length with its top bit set gets a leading zero
    	// sign byte: 200 gives {0x00,0xC8}, which is trimmed to {0xC8}. Length 0 gives {0x00},
    	// which is trimmed to an empty length field.
    	if (value[0]==0){
    		byte[] origin=value;
    		value=new byte[value.length-1];
    		System.arraycopy(origin,1,value,0,value.length);
    	}
    	
    	byte[] result=new byte[data.length+value.length+1];
    	
    	// For 300 bytes of data, value is {0x01,0x2C}, so the result is {2, 0x01, 0x2C, data...}.
    	result[0]=(byte)value.length;
    	System.arraycopy(value,0,result,1,value.length);
    	System.arraycopy(data,0,result,value.length+1,data.length);
    	
    	return result;  	
    } 
    
    public byte[] encode(){

    	byte[] res=(byte[])null;
    	byte[] value;
    	
        // Concatenates each element's length-prefixed form, in the order the elements were added.
        Enumeration e = elements.elements();
        while(e.hasMoreElements()){
            value=(byte[])e.nextElement();
            value=addLengthInfo(value);
            
            res=BytesUtil.add(res, value);   
            
        }

    	byte[] encodedValue=(byte[])null;
     	    	
    	// The opcode decides how many header bytes follow it. Header values are cast to byte, so
    	// only their low 8 bits are sent.
    	switch(opCode){
        	case OperationCode.SEED_ENCRYPT_update: 
            case OperationCode.SEED_DECRYPT_update:
        	case OperationCode.SEED_ENCRYPT: 
            case OperationCode.SEED_DECRYPT:
        	case OperationCode.AES_ENCRYPT: 
            case OperationCode.AES_DECRYPT:{
	            encodedValue=new byte[res.length+3];
	            encodedValue[0]=(byte)opCode;
	            encodedValue[1]=(byte)header1;
	            encodedValue[2]=(byte)header2;

	    		System.arraycopy(res,0,encodedValue,3,res.length);
            }
            break;
            
        	case OperationCode.RSA_PRIVATE_DECRYPT: 
        	case OperationCode.RSA_SIGN:
        	case OperationCode.RSA_SIGN_SHA1:{
	            encodedValue=new byte[res.length+2];
	            encodedValue[0]=(byte)opCode;
	    		encodedValue[1]=(byte)header1;
	
	    		System.arraycopy(res,0,encodedValue,2,res.length);
            }
            break;
            
        	case OperationCode.RSA_VERIFY:
        	case OperationCode.RSA_VERIFY_SHA1:
        	case OperationCode.RSA_PUBLIC_ENCRYPT:{
	            encodedValue=new byte[res.length+1];
	            encodedValue[0]=(byte)opCode;        				
	
	    		System.arraycopy(res,0,encodedValue,1,res.length);
            }
            break;   
    	}
    	
    	// The whole frame gets the same prefix as each element, so a 10-byte frame becomes {1, 10,
    	// frame...}.
    	return addLengthInfo(encodedValue);
    	
    }

    
    public  void decode(InputStream input) throws IOException{
	    int remind, realLen;
	    int lenInfo;
	    BufferedInputStream is = new BufferedInputStream(input);
	
	    // The response starts like encode's output: a size byte, then that many big-endian length
	    // bytes.
	    lenInfo=is.read();
	    if(lenInfo==-1)throw new IOException("CryptoAcc[001]: Connection closed "+lenInfo);
	    // Four bytes hold any int length, and the check rejects bigger sizes before allocating. A
	    // size of 0 gives an empty length field, which becomes 0 and is rejected below.
	    if(lenInfo>4)throw new IOException("CryptoAcc[002]: Invalid length field size "+lenInfo);
	    	    
	    byte[] lengthBytes=new byte[lenInfo];
	    for(int off=0; off<lenInfo; ){
	        int n=is.read(lengthBytes, off, lenInfo-off);
	        if(n==-1)throw new IOException("CryptoAcc[001]: Connection closed "+n);
	        off+=n;
	    }
	    // Signum 1 reads the bytes as unsigned, so {0x80} is 128. {0xFF,0xFF,0xFF,0xFF} has 32
	    // bits and fails the 31-bit check, which keeps the value a positive int.
	    BigInteger lengthValue=new BigInteger(1,lengthBytes);
	    if(lengthValue.bitLength()>31)throw new IOException("CryptoAcc[002]: Invalid length "+lengthValue);
	    int length=lengthValue.intValue();
	    // The length includes the status byte, so it must be at least 1.
	    if(length<1)throw new IOException("CryptoAcc[002]: Invalid length "+length);
	
	    // Status byte: 0 means success. Any other value, including -1 at end of stream, means
	    // failure.
	    int flag=is.read();
	
	    if(flag!=0){
	        successFlag= false;
	    }else{
	        successFlag=true;
	    }
	    // The bytes after the status are the result, so length 33 leaves 32 result bytes.
	    length--;
	
	    // The buffer is capped at 8192 bytes, so a large declared length is not allocated all at
	    // once. A remaining length of 0 gives an empty buffer, the loop never runs, and the result
	    // is empty.
	    int chunkSize=Math.min(length, 8192);
	    ByteArrayOutputStream out=new ByteArrayOutputStream(chunkSize);
	    byte[] buf=new byte[chunkSize];

	    // read may return fewer bytes than asked, so the loop repeats until exactly length bytes
	    // have arrived. remind caps each read so the result never exceeds length.
	    for(realLen=0, remind=length; realLen!=length; ){
	
	        int readLen = is.read(buf, 0, Math.min(buf.length, remind));
	        if(readLen==-1)throw new IOException("CryptoAcc[001]: Connection closed "+readLen);
	        
	        out.write(buf, 0, readLen);
	        realLen+=readLen;
	        remind-=readLen;
	    }

	    result=out.toByteArray();
			
    }
    
    /**
     * Meaningful only after decode; false before it.
     */
    public boolean getStatus(){
        return successFlag; 
    }
    
    public byte[] getResult(){
        return result; 
    }
    
    public void addElement(byte[] data){
    	elements.add(data);
    }
    
    public void setHeader1(int data){
        header1=data;
    }

    public void setHeader2(int data){
        header2=data;
    }
}
