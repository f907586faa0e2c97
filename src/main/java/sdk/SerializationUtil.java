package sdk;

import com.jalnetec.nb.data.Category;
import com.jalnetec.nb.data.ExtappContent;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.navigation.RouteOptions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Static helpers over DataOutputStream and DataInputStream. Each read method must be paired with
 * its matching write, in the same order, because nothing in the stream marks which field comes
 * next.
 */
public class SerializationUtil {

    /**
     * A null is written as an empty string, so readString returns "" and null cannot be told apart
     * from it; writeNullableString keeps null.
     */
    public static void writeString(DataOutputStream dos, String value)
        throws IOException {
        if( value == null ) {
            dos.writeUTF("");
        } else {
            // writeUTF puts a two-byte length before modified UTF-8 data and throws
            // UTFDataFormatException above 65535 encoded bytes.
            dos.writeUTF(value);
        }
    }

    public static String readString(DataInputStream dis)
        throws IOException {
        return dis.readUTF();
    }

    public static void writeNullableString(DataOutputStream dos, String value)
        throws IOException {
        // Layout is one boolean flag, then the UTF data only when present. Example: "ab" takes 1 +
        // 2 + 2 = 5 bytes; null takes a single byte.
        dos.writeBoolean(value != null);
        if (value != null) {
            dos.writeUTF(value);
        }
    }


    public static String readNullableString(DataInputStream dis)
        throws IOException {
        String value = null;
        if (dis.readBoolean()) {
            value = dis.readUTF();
        }
        return value;
    }

    /**
     * Layout is a presence flag, an int count, then each element as a nullable string, so null
     * elements survive. Non-String elements throw ClassCastException. A null vector takes 1 byte,
     * an empty one 5.
     */
    public static void writeStringVector(DataOutputStream dos, Vector value)
        throws IOException {
        dos.writeBoolean(value != null);
        if (value != null) {
            int len = value.size();
            dos.writeInt(len);
            for (int i = 0; i < len; i++) {
                String next = (String) value.elementAt(i);
                writeNullableString(dos, next);
            }
        }
    }

    public static Vector readStringVector(DataInputStream dis)
        throws IOException {
        Vector value = null;
        if (dis.readBoolean()) {
            // Capacity 1 is only a starting size; the Vector grows as elements are added. A
            // negative count read from the stream yields an empty vector.
            value = new Vector(1);
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                value.addElement(readNullableString(dis));
            }
        }
        return value;
    }

    /**
     * A convenience method for serializing vectors of Pairs.
     *
     * @param dos
     *            the stream to write our data to
     * @param value
     *            the vector to serialize
     * @exception IOException
     *                thrown if our stream encounters a problem, or one is
     *                thrown when attempting to serialize a Pair
     * @see #readPairVector(DataInputStream)
     * @see Pair#serialize(DataOutputStream)
     */
    public static void writePairVector(DataOutputStream dos, Vector value)
        throws IOException {
        // Every element must be a non-null Pair; a null element throws NullPointerException and
        // another type ClassCastException, partway through the write.
        dos.writeBoolean(value != null);
        if (value != null) {
            int len = value.size();
            dos.writeInt(len);
            for (int i = 0; i < len; i++) {
                ((Pair) value.elementAt(i)).serialize(dos);
            }
        }
    }

    /**
     * A convenience method for deserializing vectors of Pairs serialized using
     * the writePairVector(DataOutputStream, Vector) method
     *
     * @param dis
     *            the DataInputStream to read from
     * @return the deserialized vector
     * @exception IOException
     *                thrown if our stream encounters a problem, or one is
     *                thrown when deserializing a Pair
     * @see #writePairVector(DataOutputStream, Vector)
     * @see Pair#deserialize(DataInputStream)
     */
    public static Vector readPairVector(DataInputStream dis)
        throws IOException {
        Vector value = null;
        if (dis.readBoolean()) {
            value = new Vector(1);
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                value.addElement(Pair.deserialize(dis));
            }
        }
        return value;
    }

    /**
     * A convenience method for serializing Location objects. Defers to the
     * location objects serialize implementation.
     *
     * @param dos
     *            the DataOutputStream to serialize to
     * @param value
     *            the Location to serialize
     * @exception IOException
     *                if there is a problem with the DataOutputStream or when
     *                serializing the Location
     * @see #readLocation(DataInputStream)
     * @see Location#serialize(DataOutputStream)
     */
    public static void writeLocation(DataOutputStream dos, Location value)
        throws IOException {
        // The flag comes first so readLocation can return null for a null location.
        dos.writeBoolean(value != null);
        if (value != null) {
            value.serialize(dos);
        }
    }

    /**
     * A convenience method for serializing vectors of ExtappContent.
     *
     * @param dos
     *            the DataOutputStream to write to
     * @param value
     *            the vector of objects to serialize.
     * @exception IOException
     *                if there is a problem with our stream or when serializing
     *                (at least) one of the objects.
     * @see ExtappContent
     * @see #readExtappContentVector(DataInputStream)
     */
    public static void writeExtappContentVector(DataOutputStream dos, Vector value)
        throws IOException {
        // Same layout as writePairVector; elements must be non-null ExtappContent.
        dos.writeBoolean(value != null);
        if (value != null) {
            int len = value.size();
            dos.writeInt(len);
            for (int i = 0; i < len; i++) {
                ((ExtappContent) value.elementAt(i)).serialize(dos);
            }
        }
    }

    public static Vector readExtappContentVector(DataInputStream dis)
        throws IOException {
        Vector value = null;
        if (dis.readBoolean()) {
            value = new Vector(1);
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                value.addElement(ExtappContent.deserialize(dis));
            }
        }
        return value;
    }

    public static Location readLocation(DataInputStream dis) throws IOException {
        Location value = null;
        if (dis.readBoolean()) {
            value = Location.deserialize(dis);
        }
        return value;
    }

    public static void writePlace(DataOutputStream dos, Place value)
        throws IOException {
        dos.writeBoolean(value != null);
        if (value != null) {
            value.serialize(dos);
        }
    }

    public static Place readPlace(DataInputStream dis) throws IOException {
        Place value = null;
        if (dis.readBoolean()) {
            value = Place.deserialize(dis);
        }
        return value;
    }

    public static void writePhoneNumberVector(DataOutputStream dos, Vector value)
        throws IOException {
        dos.writeBoolean(value != null);
        if (value != null) {
            int len = value.size();
            dos.writeInt(len);
            for (int i = 0; i < len; i++) {
                ((PhoneNumber) value.elementAt(i)).serialize(dos);
            }
        }
    }

    public static Vector readPhoneNumberVector(DataInputStream dis)
        throws IOException {
        Vector value = null;
        if (dis.readBoolean()) {
            value = new Vector(1);
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                value.addElement(PhoneNumber.deserialize(dis));
            }
        }
        return value;
    }

    public static void writeCategoryVector(DataOutputStream dos, Vector value)
        throws IOException {
        dos.writeBoolean(value != null);
        if (value != null) {
            int len = value.size();
            dos.writeInt(len);
            for (int i = 0; i < len; i++) {
                ((Category) value.elementAt(i)).serialize(dos);
            }
        }
    }

    public static Vector readCategoryVector(DataInputStream dis)
        throws IOException {
        Vector value = null;
        if (dis.readBoolean()) {
            value = new Vector(1);
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                value.addElement(Category.deserialize(dis));
            }
        }
        return value;
    }

    public static void writeRouteOptions(DataOutputStream dos,
                                         RouteOptions options)
        throws IOException {
        dos.writeBoolean(options != null);
        if (options != null) {
            options.serialize(dos);
        }
    }

    public static RouteOptions readRouteOptions(DataInputStream dis)
        throws IOException {
        RouteOptions opts = null;
        if (dis.readBoolean()) {
            opts = RouteOptions.deserialize(dis);
        }
        return opts;
    }



}
