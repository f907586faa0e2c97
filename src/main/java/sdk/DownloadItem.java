/*
 * Carries one download: an id, a kind, a state, the listener to notify, and two Hashtables created
 * empty by the constructor. Request parameters go in through putRequestParam, and response values
 * come out through getResponseValue.
 */
package sdk;

import java.util.Hashtable;

public class DownloadItem {

    int itemId;

    int kind;

    protected DownloadItemListener listener;

    protected Hashtable requestParams;

    protected Hashtable responseValues;

    int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DownloadItem(int itemId) {
        this.itemId = itemId;
        this.requestParams = new Hashtable();
        this.responseValues = new Hashtable();
    }

    public DownloadItemListener getListener() {
        return listener;
    }

    public void setListener(DownloadItemListener listener) {
        this.listener = listener;
    }

    /**
     * Hashtable rejects a null key or a null value with a NullPointerException.
     */
    public void putRequestParam(String key, String value) {
        this.requestParams.put(key, value);
    }

    /**
     * Returns null for a missing key. The cast expects every stored response value to be a String.
     */
    public String getResponseValue(String key) {
        return (String) this.responseValues.get(key);
    }

}
