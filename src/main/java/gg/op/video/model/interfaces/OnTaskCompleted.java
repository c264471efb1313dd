/*
 * Declares a callback that receives a JSON object when a task completes.
 */
package gg.op.video.model.interfaces;

import org.json.JSONObject;

public interface OnTaskCompleted {
    void onTaskCompleted(JSONObject jsonObject);
}
