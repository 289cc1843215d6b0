package panel;

/**
 * The beauty panel's lists (filters, beauty types) tell their owner which row was picked.
 */
public class BeautyPanel {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
