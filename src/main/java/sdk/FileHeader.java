/*
 * Describes one stored file as its name, the record id that holds its bytes, and the byte offset
 * and length inside that record; the stream constructor reads the fields in the same order that
 * write emits them.
 */
package sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class FileHeader
{
   public String name;
   public int id;
   public int offset;
   public int length;

   FileHeader(DataInputStream in) throws IOException
   {
      this.name = in.readUTF();
      this.id = in.readInt();
      this.offset = in.readInt();
      this.length = in.readInt();
   }

   FileHeader(String name, int id, int offset, int length)
   {
      this.name = name;
      this.id = id;
      this.offset = offset;
      this.length = length;
   }

   void write(DataOutputStream out) throws IOException
   {
      out.writeUTF(name);
      out.writeInt(id);
      out.writeInt(offset);
      out.writeInt(length);
   }
}
