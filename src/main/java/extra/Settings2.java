/*
 * JR holds one instance in its settings field, so every caller going through JR.getInstance()
 * reads and writes the same request.
 */
package extra;

/**
 * A bet request on the table and, once another player takes it, its pair; strings start null,
 * numbers 0 and paired false until set.
 */
public class Settings2 {
    /**
     * Fields are package-private, so classes in package extra can change them without calling the
     * setters.
     */
    String requesterId;
    int chips;
    int requestId;
    String mode;
    /**
     * andarId, baharId and opponentId are each set separately; nothing here keeps them consistent
     * with paired or with each other.
     */
    String andarId;
    String baharId;
    String opponentId;
    boolean paired;

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public int getChips() {
        return chips;
    }

    public void setChips(int chips) {
        this.chips = chips;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAndarId() {
        return andarId;
    }

    public void setAndarId(String andarId) {
        this.andarId = andarId;
    }

    public String getBaharId() {
        return baharId;
    }

    public void setBaharId(String baharId) {
        this.baharId = baharId;
    }

    public String getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(String opponentId) {
        this.opponentId = opponentId;
    }

    public boolean isPaired() {
        return paired;
    }

    /**
     * Setters store values as given, with no checks for null, duplicate or negative input.
     */
    public void setPaired(boolean paired) {
        this.paired = paired;
    }
}
