package net.gotev.uploadservice.exceptions;

import net.gotev.uploadservice.network.ServerResponse;

/**
 * Stand-in for net.gotev uploadservice's UploadError: the server answered with an error status.
 */
public class UploadError extends Throwable {
    public final ServerResponse serverResponse;

    public UploadError(ServerResponse serverResponse) {
        super("Upload error " + serverResponse.getCode());
        this.serverResponse = serverResponse;
    }
}
