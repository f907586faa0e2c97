/*
 * Sends a "fileset-status" request whose body lists the requested names through the base class.
 * For each fileset child of the reply, it reads the name and the "ts" timestamp, matches the name
 * to a requested property and passes both to the manager's updateStatus. It then reports all
 * requested properties through notifyStatus. The start, error and end callbacks report to the
 * listener with the manager and call resetRequest, without calling the base versions.
 */
package sdk;

import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetStatusListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

/**
 * Fileset status request that checks the server timestamps of the filesets.
 * 
 */
public class FilesetStatusRequest extends FilesetRequest {

    FilesetStatusManager statusHandler = null;

    public FilesetStatusRequest(FilesetStatusListener listener,
            FilesetProperty[] filesets, FilesetStatusManager statusHandler) {
        super(listener, filesets, null);

        this.statusHandler = statusHandler;
    }

    @Override
    protected String getName() {
        return "fileset-status";
    }

    /**
     * notifyStatus runs even when the reply has no fileset children. It always receives the full
     * requested array, not just the matched ones.
     */
    public void onReply(Request request, TreeNode reply) {
        Enumeration filesetNodes = reply.getChildrenNamed("fileset");
        if (filesetNodes != null) {
            while (filesetNodes.hasMoreElements()) {
                TreeNode filesetNode = (TreeNode) filesetNodes.nextElement();

                String name = StringAttributes
                        .getStringOrEmpty(filesetNode, "name");
                long timestamp = UintPacking.getUint(filesetNode, "ts");

                FilesetProperty property = findProperty(name, this.filesets);

                this.statusHandler.updateStatus(property, name, timestamp);
            }
        }

        this.statusHandler.notifyStatus(filesets);
    }

    /**
     * Case-insensitive match that returns the first requested property with that name, or null
     * when the server returns a name that was not requested.
     */
    private FilesetProperty findProperty(String name,
            FilesetProperty[] properties) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equalsIgnoreCase(name)) {
                return properties[i];
            }
        }
        return null;
    }

    @Override
    public void onSessionStart(Request request) {
        listener.onRequestCancelled(statusHandler);
        statusHandler.resetRequest();
    }

    @Override
    public void onSessionError(Request request, NBException e) {
        listener.onRequestError(e, statusHandler);
        statusHandler.resetRequest();
    }

    @Override
    public void onSessionEnd(Request request) {
        listener.onRequestTimedOut(statusHandler);
        statusHandler.resetRequest();
    }
}
