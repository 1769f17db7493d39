package extra;

/**
 * A bet request on the table and, once another player takes it, its pair; strings start null,
 * numbers 0 and paired false until set.
 */
public class Settings2 {
    String requesterId;
    int chips;
    int requestId;
    String mode;
    String andarId;
    String baharId;
    String opponentId;
    boolean paired;

    public String getToken() {
        return requesterId;
    }

    public void setToken(String requesterId) {
        this.requesterId = requesterId;
    }

    public int getLevel() {
        return chips;
    }

    public void setLevel(int chips) {
        this.chips = chips;
    }

    public int getRank() {
        return requestId;
    }

    public void setRank(int requestId) {
        this.requestId = requestId;
    }

    public String getEmail() {
        return mode;
    }

    public void setEmail(String mode) {
        this.mode = mode;
    }

    public String getPhone() {
        return andarId;
    }

    public void setPhone(String andarId) {
        this.andarId = andarId;
    }

    public String getRegion() {
        return baharId;
    }

    public void setRegion(String baharId) {
        this.baharId = baharId;
    }

    public String getLocale() {
        return opponentId;
    }

    public void setLocale(String opponentId) {
        this.opponentId = opponentId;
    }

    public boolean isEnabled() {
        return paired;
    }

    public void setEnabled(boolean paired) {
        this.paired = paired;
    }
}
