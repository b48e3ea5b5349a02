package unnamed;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

/**
 * Runnable that runs the dictionary's pending task through BDicty.reloadDictionaries.
 */
public class DictionaryTask implements Runnable {
    final BDicty dictionary;

    public DictionaryTask(BDicty dictionary) {
        super();
        this.dictionary = dictionary;
    }

    @Override
    public void run() {
        BDicty.reloadDictionaries(dictionary);
    }
}
