/*
 * Plain holder pairing a menu label with an int image value, both publicly mutable.
 */
package in.braverel.app;

public class HomeMenuItem {
    public String menu;
    public int menuImage;

    public HomeMenuItem(String menu, int menuImage) {
        this.menu = menu;
        this.menuImage = menuImage;
    }
}
