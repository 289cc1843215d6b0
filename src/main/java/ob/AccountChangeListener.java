package ob;

/** Told when the stored accounts or the current one change (the account switch screen's list). */
public interface AccountChangeListener {
    void onChanged();
}
