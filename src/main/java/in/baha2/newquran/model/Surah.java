/*
 * Describes one surah by one reciter and builds its audio file name and URL from the surah number
 * and the reciter's base link.
 */
package in.baha2.newquran.model;

public class Surah {

    private int surahId;
    private String reciterID;
    private String reciterLink; // base URL of the reciter's audio files

    public int getSurahId() {
        return surahId;
    }

    public void setSurahId(int surahId) {
        this.surahId = surahId;
    }

    public String getReciterID() {
        return reciterID;
    }

    public void setReciterID(String reciterID) {
        this.reciterID = reciterID;
    }

    public String getReciterLink() {
        return reciterLink;
    }

    public void setReciterLink(String reciterLink) {
        this.reciterLink = reciterLink;
    }

    /**
     * Pads the number to three digits: 7 gives "007.mp3", 45 gives "045.mp3", 114 gives "114.mp3".
     */
    public String getName() {
        String link = "";
        if (this.getSurahId() < 10) {
            link += "00";
        } else if (this.getSurahId() >= 10 && this.getSurahId() <= 99) {
            link += "0";
        }
        link += this.getSurahId() + ".mp3";
        return link;
    }

    /**
     * Joins the base link and file name with a slash, such as base + "/007.mp3".
     */
    public String getLink() {
        return this.getReciterLink() + "/" + this.getName();
    }
}
