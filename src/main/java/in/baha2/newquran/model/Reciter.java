package in.baha2.newquran.model;

import java.util.List;

/**
 * One reciter of the list: names in both languages, the base url of its files, an optional
 * "new" tag and the surahs it has.
 */
public class Reciter {

    private String enName;
    private String arName;
    private String url;
    private String arNewTag;
    private String enNewTag;
    private List<Surah> surahList;

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getArName() {
        return arName;
    }

    public void setArName(String arName) {
        this.arName = arName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArNewTag() {
        return arNewTag;
    }

    public void setArNewTag(String arNewTag) {
        this.arNewTag = arNewTag;
    }

    public String getEnNewTag() {
        return enNewTag;
    }

    public void setEnNewTag(String enNewTag) {
        this.enNewTag = enNewTag;
    }

    public List<Surah> getSurahList() {
        return surahList;
    }

    public void setSurahList(List<Surah> surahList) {
        this.surahList = surahList;
    }
}
