// Stand-in for the nearby-connection SDK's failure callback (com.vivo.connect.tasks).
package com.vivo.connect.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
