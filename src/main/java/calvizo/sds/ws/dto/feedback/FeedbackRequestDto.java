package calvizo.sds.ws.dto.feedback;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback sent to SDS (feedback/). Kept in the feedback file as JSON while unsent.
 */
public class FeedbackRequestDto {

    public String appIdText;
    public String appKey;
    public String deviceId;
    public String versionName;
    public String osVersion;
    public String mail;
    public String category;
    public String body;

    /**
     * The form fields, named as the fields; null values are sent empty.
     */
    public List<Pair<String, String>> toParams() {
        List<Pair<String, String>> params = new ArrayList<>();
        add(params, "appIdText", appIdText);
        add(params, "appKey", appKey);
        add(params, "deviceId", deviceId);
        add(params, "versionName", versionName);
        add(params, "osVersion", osVersion);
        add(params, "mail", mail);
        add(params, "category", category);
        add(params, "body", body);
        return params;
    }

    private static void add(List<Pair<String, String>> params, String name, String value) {
        params.add(new Pair<>(name, value != null ? value : ""));
    }
}
