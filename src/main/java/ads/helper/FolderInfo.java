package ads.helper;

/**
 * A folder with images: its name, how many images it holds and the path of its cover image.
 */
public class FolderInfo {
    private String name;
    private int count;
    private String cover;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
