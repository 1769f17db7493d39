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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }
}
