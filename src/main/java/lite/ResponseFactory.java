/*
 * Writes the status code's numeric status into the response and returns a new, empty JSON object.
 */
package lite;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse;
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant;

import org.json.JSONObject;

public abstract class ResponseFactory {
    public static JSONObject buildResponse(TaskConstant.StatusCode statusCode, TaskResponse response) {
        response.setCode(statusCode.getStatus());
        return new JSONObject();
    }
}
