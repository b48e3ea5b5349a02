package unnamed;

// Callback receiving a type, an index and a value.
public interface ResultListener {
    void onResult(int type, int index, Object value);
}
