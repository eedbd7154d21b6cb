package chat;

/**
 * One line of the chat: type 1 is the user's own text, type 2 a reply.
 */
public class ChatMessage {
    public int type;
    public String text;

    public ChatMessage(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
