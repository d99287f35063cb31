package in.baha2.newquran.model;

import java.util.List;

/**
 * The surahs being played: a single reciter's surahs, or the items of a saved playlist, which may
 * mix reciters.
 */
public class PlayList {

    private List<Surah> surahList;
    private boolean single;

    public PlayList(List<Surah> surahList, boolean single) {
        this.surahList = surahList;
        this.single = single;
    }

    public List<Surah> getSurahList() {
        return surahList;
    }

    public boolean isSingle() {
        return single;
    }
}
