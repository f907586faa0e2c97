/*
 * Holds a name and a list of Pair objects and moves them through data streams. serialize writes
 * the name with writeUTF and then the pairs. deserialize reads them back in that same order and
 * replaces the constructor's empty vector.
 */
package com.jalnetec.nb.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sdk.SerializationUtil;

public class ExtappContent {

    private String fcName;
    private Vector pairs;   // holds all the Pair objects

    public ExtappContent () {

	pairs = new Vector();
    }

    public void setFcName (String fcName) {

	this.fcName = fcName;
    }

    public String getFcName () {

	return fcName;
    }


    public void addPair (Pair pair) {

	pairs.addElement(pair);
    }

    public Vector getPairs () {

	return pairs;
    }


    public void serialize (DataOutputStream dos) throws IOException {

	// writeUTF throws NullPointerException if fcName was never set.
	dos.writeUTF(fcName);
	SerializationUtil.writePairVector(dos,pairs);
    }

    public static ExtappContent deserialize (DataInputStream dis) throws IOException {

	ExtappContent extappContent = new ExtappContent();
	extappContent.fcName = dis.readUTF();
	extappContent.pairs = SerializationUtil.readPairVector(dis);

	return extappContent;
    }

}
