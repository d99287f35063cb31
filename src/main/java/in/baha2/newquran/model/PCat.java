/*
 * An ActiveAndroid model for the "cats" table: a named category of saved PItem rows. Its static
 * helpers manage one category named "favorite". getFavorite creates that row on first use and
 * returns it. addFavorite, removeFavorite and isFavorite identify a favorite by the category id
 * plus the surah's file name and reciter id.
 */
package in.baha2.newquran.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "cats")
public class PCat extends Model {

    @Column(name = "name")
    public String name;

    public PCat() {
        super();
    }

    public PCat(String name) {
        this();
        this.name = name;
    }

    /**
     * Returns the PItem rows whose "cat" column points at this row.
     */
    public List<PItem> items() {
        return getMany(PItem.class, "cat");
    }

    public static List<PCat> getAll() {
        return new Select().from(PCat.class).orderBy("name ASC").execute();
    }

    public static PCat getFavorite() {
        // Creates the favorite row on first use. If several rows share the name, limit(1) picks
        // one of them.
        int count = new Select().from(PCat.class).where("name = ?", "favorite").count();
        if(count == 0){
            PCat favorite = new PCat();
            favorite.name = "favorite";
            favorite.save();
        }
        List<PCat> found = new Select().from(PCat.class).where("name = ?", "favorite").limit(1).execute();
        return found.get(0);
    }

    /**
     * Existing entries are not checked, so adding the same surah twice stores two rows.
     */
    public static void addFavorite(Surah surah){
        PItem item = new PItem();
        item.name = surah.getName();
        item.rname = surah.getReciterID();
        item.cat = getFavorite();
        item.save();
    }

    public static void removeFavorite(Surah surah){
        PCat fv = getFavorite();
        List<PItem> items = new Select().from(PItem.class).where("cat = ? and name = ? and rname = ?", fv.getId(), surah.getName(), surah.getReciterID()).execute();
        // Deletes only when exactly one row matches; with zero or duplicate matches nothing is
        // removed.
        if(items.size() == 1){
            items.get(0).delete();
        }
    }

    public static boolean isFavorite(Surah surah){
        PCat fv = getFavorite();
        return new Select().from(PItem.class).where("cat = ? and name = ? and rname = ?", fv.getId(), surah.getName(), surah.getReciterID()).exists();    }
}
