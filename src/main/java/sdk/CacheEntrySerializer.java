/*
 * Converts a CacheEntry with a byte-array value to and from a versioned record: version byte, key
 * in modified UTF-8, value length and bytes, last access time, hit count. deserialize reads fields
 * in the order serialize writes them; both log any exception and return null.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CacheEntrySerializer{
	
	/* Serializer Version */
	private static final byte VERSION = 1;
	private static IDebug log = Debug.getDebug(67108864L);
	
	/**
	 * Returns null when the value is not a byte array. Example: key "ab" with a 3-byte value gives
	 * 1 + 4 + 4 + 3 + 8 + 4 = 24 bytes.
	 */
	public static byte[] serialize(CacheEntry entry){
		byte[] result = null;
		ByteArrayOutputStream bao = null;
		DataOutputStream dout = null;
		try{
			if( entry.value instanceof byte[]){
				bao = new ByteArrayOutputStream();
				dout = new DataOutputStream(bao);
				dout.writeByte(VERSION);
				dout.writeUTF(entry.key);
				byte[] bytes = (byte[])entry.value;
				dout.writeInt(bytes.length);
				dout.write(bytes);
				dout.writeLong(entry.lastAccessTime);
				dout.writeInt(entry.hitCount);
				dout.flush();
				result = bao.toByteArray();
			}
		}catch(Exception ex){
			log.warn(ex);
		}finally{
			try{
				if(dout != null){
					dout.close();
				}
			}catch (IOException e){}
			dout = null;
			try{
				if(bao != null){
					bao.close();
				}
			}catch (IOException e){}
			bao = null;
		}
		return result;
	}
	public static CacheEntry deserialize(byte[] bytes){
		CacheEntry result = null;
		ByteArrayInputStream bin = null;
		DataInputStream din = null;
		try{

			bin = new ByteArrayInputStream(bytes);
			din = new DataInputStream(bin);
			// The version byte is read straight from the array stream; DataInputStream adds no
			// buffering, so din goes on from the next byte. Any other version yields null.
			int readVersion = bin.read();
			switch(readVersion){
				case VERSION:
					String key = din.readUTF();
					byte[] value = new byte[din.readInt()];
					din.read(value);
					result = new CacheEntry(key, value);
					result.lastAccessTime = din.readLong();
					result.hitCount = din.readInt();
					break;
				default:
			}
		}catch(Exception ex){
			log.warn(ex);
		}finally{
			if(din != null ){
				try{
					din.close();
				}catch (IOException ioe){}
				din = null;
			}
			if(bin != null ){
				try{
					bin.close();
				}catch (IOException ioe){}
				bin = null;
			}
		}
		return result;
	}
}
