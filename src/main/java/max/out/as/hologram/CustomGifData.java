/*
 * Carries one pair of strings, an identifier and a path, set through setters and read back
 * unchanged through getters; both start as null.
 */
package max.out.as.hologram;

public class CustomGifData {

    String gif_id, gif_path;

    public void setGif_id(String gif_id) {
        this.gif_id = gif_id;
    }

    public void setGif_path(String gif_path) {
        this.gif_path = gif_path;
    }

    public String getGif_id() {
        return gif_id;
    }

    public String getGif_path() {
        return gif_path;
    }
}
