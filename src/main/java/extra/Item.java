package extra;

/**
 * A chat message: the sender's name and id, the text, and whether it is private (false until set).
 */
public class Item {
    boolean privateChat;

    public String getTitle() {
        return senderName;
    }

    public void setTitle(String senderName) {
        this.senderName = senderName;
    }

    public String getSubtitle() {
        return message;
    }

    public void setSubtitle(String message) {
        this.message = message;
    }

    public String getUrl() {
        return senderId;
    }

    public void setUrl(String senderId) {
        this.senderId = senderId;
    }

    String senderName;
    String message;
    String senderId;

    public boolean isSelected() {
        return privateChat;
    }

    public void setSelected(boolean privateChat) {
        this.privateChat = privateChat;
    }
}
