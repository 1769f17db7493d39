/*
 * Parses a JSON response into table settings: boot value, id, public or private flag and speed
 * label. On any parse failure the exception is printed and the remaining fields keep their
 * defaults of 0, null, false and "Slow".
 */
package extra;

import org.json.JSONObject;

public class SpeedInfo {

    public int getBootValue() {
        return bootValue;
    }

    public void setBootValue(int bootValue) {
        this.bootValue = bootValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getSpeedText() {
        return speedText;
    }

    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }

    int bootValue;
    String id;
    boolean isPrivate;
    String speedText = "Slow";

    /**
     * For {"data":{"bv":100,"_id":"t1","type":"pu","speedText":"Fast"}} the result has boot value
     * 100, id "t1", private false and speed text "Fast".
     */
    public SpeedInfo(String data) {
        try {
            JSONObject response = new JSONObject(data);
            JSONObject dataObject = response.getJSONObject("data");

            setBootValue(dataObject.getInt("bv"));
            setId(dataObject.getString("_id"));
            String type = dataObject.getString("type");

            // Type "pu" marks a public table; every other type counts as private.
            if (type.equals("pu"))
                setPrivate(false);
            else
                setPrivate(true);

            // Fields are set in order, so if speedText is missing the earlier values stay set and
            // the label stays "Slow".
            setSpeedText(dataObject.getString("speedText"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
