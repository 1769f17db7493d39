package extra;

/**
 * A player seated at the table; the gift starts as "" rather than null. The seat and chips can be
 * set but are not read here.
 */
public class Record {
    String picture;
    String uid;
    String displayName;
    int seat;
    long chips;
    String gift = "";

    public String getId() {
        return picture;
    }

    public void setId(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return uid;
    }

    public void setName(String uid) {
        this.uid = uid;
    }

    public String getPicture() {
        return displayName;
    }

    public void setPicture(String displayName) {
        this.displayName = displayName;
    }

    public void setCount(int seat) {
        this.seat = seat;
    }

    public void setTimestamp(long chips) {
        this.chips = chips;
    }

    public String getNote() {
        return gift;
    }

    public void setNote(String gift) {
        this.gift = gift;
    }
}
