/*
 * Holds the connection handler, file factory and root folder, and derives every material path from
 * the root. A material lives at root/mode/variant___hash, so getMaterialPath gives the same result
 * as buildPath(mode, materialFileName(desc)).
 */
package sdk;

import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.store.IFileFactory;

public class MaterialConfig {

    private IConnectionHandler connectionHandler;
    private String rootPath;
    private IFileFactory fileFactory;

    public IConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    public void setConnectionHandler(IConnectionHandler handler) {
        connectionHandler = handler;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * An empty fn gives the folder path with a trailing slash, which removeStaleFiles uses as a
     * prefix.
     */
    public String buildPath(String folder, String fn) {
        return this.rootPath + "/" + folder + "/" + fn;
    }

    /**
     * For example, variant "v1" and hash "ab" give "v1___ab". A null part is appended as the text
     * "null".
     */
    public String materialFileName(MaterialDescriptor desc) {
        StringBuffer sb = new StringBuffer();
        sb.append(desc.getVariant());
        sb.append("___").append(desc.getHash());
        return sb.toString();
    }

    public String getMaterialPath(MaterialDescriptor desc) {
        return this.rootPath + "/" + desc.getMode() + "/" + materialFileName(desc);
    }

    public String getPath(String folder) {
        return this.rootPath + "/" + folder;
    }

    public IFileFactory getFileFactory() {
        return fileFactory;
    }

    public void setFileFactory(IFileFactory factory) {
        fileFactory = factory;
    }
}
