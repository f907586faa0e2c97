/*
 * Reports fileset failures as NBException with the fixed code 4011.
 */
package com.jalnetec.ab.fileset;

import com.jalnetec.nb.NBException;

public class FilesetException extends NBException {
	public FilesetException(String message){
		super(4011,message);
	}

}
