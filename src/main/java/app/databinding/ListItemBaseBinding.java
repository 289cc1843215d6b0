/*
 * Holds four views of the left-slide task panel for ListItemMoreBinding: a redirect button and its
 * label, a task container and a type description text. The constructor only stores them; finding
 * them in the tree is left to the subclass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

/**
 * Views of the left-slide task panel, in the order ListItemMoreBinding passes them.
 */
public abstract class ListItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View redirectButton;
    @NonNull
    public final android.widget.LinearLayout taskContainer;
    @NonNull
    public final android.widget.TextView redirectLabel;
    @NonNull
    public final android.widget.TextView typeDescText;

    /**
     * Parameters are taken in a fixed order. A subclass passing them in a different order would
     * store views under the wrong fields, because the two TextView parameters share a type and the
     * compiler cannot catch a swap between them.
     */
    protected ListItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.view.View redirectButton,
            android.widget.LinearLayout taskContainer,
            android.widget.TextView redirectLabel,
            android.widget.TextView typeDescText) {
        super(bindingComponent, root, localFieldCount);
        this.redirectButton = redirectButton;
        this.taskContainer = taskContainer;
        this.redirectLabel = redirectLabel;
        this.typeDescText = typeDescText;
    }
}
