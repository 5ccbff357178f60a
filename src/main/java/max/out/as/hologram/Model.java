/*
 * A bean pairing a saved GIF's file path with its multi-select flag; they default to null and
 * false until set.
 */
package max.out.as.hologram;

/**
 * One saved GIF of SavedImages, and whether multi-select has chosen it.
 */
public class Model {

    String path;
    boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
