/*
 * Implements ILogger with every write, record marker, clear and close as a no-op, so anything
 * logged through it is discarded.
 */
package sdk;

import com.jalnetec.debug.ILogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * An implemetation of ILogger that does nothing.
 */
public class NullLogger implements ILogger{

	public void close() throws IOException{
	}
	public void writeString(String s, int utf8){
	}
	public void writeInt(int i){
	}
	public void writeLong(long l){
	}
	public void writeByte(byte b){
	}
	public void write(byte[] buffer){
	}
	public void write(byte[] buffer, int offset, int len){
	}
	public void writeDouble(double d){
	}
	public void writeFloat(float f){
	}
	public void writeShort(short s){
	}
	/**
	 * Returns null rather than an empty stream, and getSize reports 0, so readers must handle
	 * having no data.
	 */
	public InputStream getInputStream(){
		return null;
	}
	public int getSize(){
		return 0;
	}
	public void clear(){
	}
	public void onStartRecord(){
	}
	public void onEndRecord(){
	}
}
