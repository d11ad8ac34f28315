package net.gotev.uploadservice.data;

/**
 * Stand-in for net.gotev uploadservice's UploadInfo (not served here): the state of one upload.
 */
public class UploadInfo {
    private final String uploadId;
    private final long uploadedBytes;
    private final long totalBytes;

    /**
     * Holds only the id and byte counts, unlike the library's UploadInfo, which also keeps the
     * start time, the retry count and the files.
     */
    public UploadInfo(String uploadId, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /** 0 to 100. */
    public int getProgressPercent() {
        return totalBytes <= 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }
}
