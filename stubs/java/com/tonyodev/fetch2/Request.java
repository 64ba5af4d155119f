// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): a download of one URL into one file.
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private EnqueueAction enqueueAction;
    private NetworkType networkType = NetworkType.ALL;
    private Priority priority = Priority.NORMAL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** One id per URL and file, so the same download asked twice has the same id. */
    public int getId() {
        return (url + file).hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public EnqueueAction getEnqueueAction() {
        return enqueueAction;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    /** The stand-in downloads one request at a time in queue order; the priority is only kept. */
    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
