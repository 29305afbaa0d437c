/*
 * Plain data holder for one book row read from the local book table by HomeActivity. A list of
 * these is passed to BookAdapter and used to map a tapped position back to its id.
 */
package in.braverel.app;

public class Book {
    private int id;
    private String book_name;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
