package ads.helper;

/**
 * An ad network event; the type tells which kind of ad it is about.
 */
public class AdEvent {

    private final int type;

    public AdEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
