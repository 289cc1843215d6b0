package app.emoji;

/**
 * The emoji panel's page shown last, so it opens there again.
 */
public class EmojiManager {
    private static final EmojiManager instance = new EmojiManager();
    private int currentPage;

    public static EmojiManager getInstance() {
        return instance;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }
}
