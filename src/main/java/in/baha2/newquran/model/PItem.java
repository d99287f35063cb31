/*
 * An ActiveAndroid model for the "items" table: one saved surah, stored as its file name and
 * reciter id and linked to a PCat through the "cat" column. Both queries return items sorted by
 * name, either for one category or for all.
 */
package in.baha2.newquran.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "items")
public class PItem extends Model {

    @Column(name = "name")
    public String name;

    @Column(name = "rname")
    public String rname;

    @Column(name = "cat")
    public PCat cat;

    public PItem() {
        super();
    }

    public PItem(String name, String rname, PCat cat) {
        this();
        this.name = name;
        this.rname = rname;
        this.cat = cat;
    }

    public static List<PItem> getAll(PCat cat) {
        // Sorting by name also sorts by surah number, because file names are zero-padded to three
        // digits.
        return new Select().from(PItem.class).where("cat = ?", cat.getId()).orderBy("name ASC").execute();
    }

    public static List<PItem> getAll() {
        return new Select().from(PItem.class).orderBy("name ASC").execute();
    }
}
