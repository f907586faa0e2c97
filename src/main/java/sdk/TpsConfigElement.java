/*
 * Wraps one node of a parsed TPS tree as a ConfigElement. Typed attribute reads are handed to the
 * attribute helpers, and child lookups return new wrappers that carry the same string encoding.
 */
package sdk;

import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.ab.fileset.ConfigException;

/**
 * TpsConfigElement implements ConfigElement to retrieve configuration element from Fileset
 */
public class TpsConfigElement implements ConfigElement {
	private TreeNode node;
	private String encoding;

	/**
	 * Construct a ConfigElement based on a TreeNode
	 */
	TpsConfigElement(TreeNode node, String encoding) {
	   	this.node = node;
	   	this.encoding = encoding;
	}

	@Override
	public String getName() {
	   	return node.getName();
	}

	@Override
	public int getInt(String attribName) throws ConfigException {
	      try {
	    	 // The 64-bit value is narrowed by a cast that keeps only the low 32 bits; for
	    	 // example, 4294967297 reads as 1.
	    	 return (int) VarLongAttributes.getVarLong(node,attribName);
	      } catch (Exception e) {
	         // Any exception from the helper is rethrown as a ConfigException with the same
	         // message, and the original exception is not attached.
	         throw new ConfigException(e.getMessage());
	      }
	}

	@Override
	public long getLong(String attribName) throws ConfigException {
	      try {
	    	  return VarLongAttributes.getVarLong(node, attribName);
	      } catch (Exception e) {
	         throw new ConfigException(e.getMessage());
	      }
	}

	@Override
	public float getFloat(String attribName) throws ConfigException {
	      try {
	    	  return FloatAttributes.getFloat(node, attribName);
	      } catch (Exception e) {
	         throw new ConfigException(e.getMessage());
	      }
	}

	@Override
	public double getDouble(String attribName) throws ConfigException {
	      try {
	    	  return DoubleAttributes.getDouble(node, attribName);
	      } catch (Exception e) {
	         throw new ConfigException(e.getMessage());
	      }
	}

	@Override
	public String getString(String attribName) throws ConfigException {
	      try {
	    	  // Only strings use the encoding chosen when this element was built.
	    	  return StringAttributes.getStringWithCharset(node, attribName, encoding);
	      } catch (Exception e) {
	         throw new ConfigException(e.getMessage());
	      }
	}

	@Override
	public ConfigElement getElement(int index) throws IndexOutOfBoundsException {
	   	// No try block here, so whatever getChild throws for a bad index reaches the caller.
	   	return new TpsConfigElement(node.getChild(index), encoding);
	}

	@Override
	public  ConfigElement getElement(String elementName) throws ConfigException {
	   	try {
	   	   // A null result and any lookup exception both end in the same ConfigException, so the
	   	   // caller cannot tell a missing child from several.
	   	   TreeNode child = ChildLookup.getUniqueChild(node,elementName);
	       if (child != null) {
	    	   return new TpsConfigElement(child, encoding);
	       }
	   } catch (Exception e) {}
	   throw new ConfigException("Child doesnt exist or more than one child exist");
	}

	@Override
	public  int getElementCount() {
	   return node.getChildCount();
	}

	@Override
	public boolean hasAttribute(String attributeName) {
	   return node.hasAttribute(attributeName);
	}

	/**
	 * Get the internal representation of the TPS tree
	 * @return Object whose type is determined by the underlying fileset protocol.
	 */
    public Object getNative()
    {
         // Returns the wrapped TreeNode itself rather than a copy.
         return node;
    }
}
